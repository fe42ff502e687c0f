/*
 * Drives the profile image flow end to end. The helper opens the screen, clicks the pick button,
 * answers the picker's request with a file URI and waits for the back end. The rule signs in as
 * u1, so uploads are filed under "u1".
 */
package com.valmerix.ui.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import com.valmerix.BackEndRule
import com.valmerix.R
import com.valmerix.awaitBackEnd
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    @get:Rule
    val host = BackEndRule()

    /** Picks the file, written with the bytes unless they are null, through the system's picker. */
    private fun pick(bytes: ByteArray?): EditProfileActivityKot {
        val activity = Robolectric.buildActivity(EditProfileActivityKot::class.java).setup().get()
        activity.findViewById<View>(R.id.pick_image)!!.performClick()
        // Takes the intent that ImagePicker started. receiveResult then returns the result under
        // that request's code, so ImagePicker accepts it.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val file = File(activity.filesDir, "my photo.jpg")
        // With null bytes the file is never written, so opening its URI fails.
        bytes?.let(file::writeBytes)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        awaitBackEnd()
        return activity
    }

    @Test
    fun aPickedImageIsUploaded() {
        val bytes = byteArrayOf(-1, -40, 0, 13, 10, 45, 45, 127)
        pick(bytes)
        assertArrayEquals(bytes, host.backEnd.images["u1"])
        // The name reaches the back end without its space and dot.
        assertEquals("myphotojpg", host.backEnd.imageNames["u1"])
        // The toast counts the 8 bytes that were sent.
        assertEquals("Profile image myphotojpg saved, 8 bytes", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anImageOver2MbIsNotSent() {
        // 3,000,000 bytes exceeds 2 MB whether that means 2,000,000 or 2,097,152 bytes. The test
        // checks the warning and that the back end stored nothing.
        pick(ByteArray(3_000_000))
        assertEquals("The image size should be less than 2 MB to upload.", ShadowToast.getTextOfLatestToast())
        assertTrue(host.backEnd.images.isEmpty())
    }

    @Test
    fun anUnreadableImageOpensTheErrorDialog() {
        val activity = pick(null)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The failed open ends in an error dialog whose single button uses R.string.okay.
        assertTrue(shadowOf(dialog).message.startsWith("Cropping picture failed with error: "))
        assertEquals(activity.getString(R.string.okay), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
    }
}
