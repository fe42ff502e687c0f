/*
 * Sets up the profile editing screen. One main-thread Handler serves as both handler and
 * timeoutHandler, holding one runnable that shows the loading indicator and one that dismisses it,
 * and UploadResponseCallback removes both once an upload answers. The pick button starts the
 * picker through ImagePicker, whose result returns through onActivityResult.
 */
package com.valmerix.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.valmerix.R
import com.valmerix.customViews.LoadingIndicator
import com.valmerix.util.ImagePicker
import com.valmerix.util.UserCacheManager
import java.io.File

/**
 * Edit profile: its button picks a profile image, which ProfileImageUploadCallback uploads. An
 * upload still waiting after 3 seconds shows the loading indicator, and after 10 it stops waiting.
 */
class EditProfileActivityKot : Activity() {
    var imageFile: File? = null
    var userCacheManager: UserCacheManager? = null
    var handler: Handler? = null
    var delayedRunnable: Runnable? = null
    var timeoutHandler: Handler? = null
    var timeoutRunnable: Runnable? = null
    private lateinit var imagePicker: ImagePicker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        userCacheManager = UserCacheManager.getInstance(this)
        handler = Handler(Looper.getMainLooper())
        // Both fields point to the same Handler, so removeCallbacks on either one reaches
        // runnables posted through the other.
        timeoutHandler = handler
        delayedRunnable = Runnable { LoadingIndicator.show(this) }
        timeoutRunnable = Runnable { LoadingIndicator.dismiss() }
        imagePicker = ImagePicker(this, ProfileImageUploadCallback(this))
        findViewById<View>(R.id.pick_image)!!.setOnClickListener { imagePicker.pick() }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ImagePicker ignores results carrying a request code other than its own, so every result
        // can be passed on.
        imagePicker.onActivityResult(requestCode, resultCode, data)
    }
}
