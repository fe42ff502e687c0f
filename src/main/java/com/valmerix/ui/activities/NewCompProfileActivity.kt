/*
 * Shows either another user's profile or one category's courses, as the launching intent chooses.
 * Every request runs as a coroutine in CommonViewModel's scope, and that view model lives in this
 * activity's own ViewModelStore. onDestroy clears the store, which cancels whatever is still
 * running. The follow, unblock, compare and invite buttons are wired at creation.
 */
package com.valmerix.ui.activities

import android.app.Activity
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.valmerix.R
import com.valmerix.util.UserCacheManager
import com.valmerix.viewmodels.CommonViewModel
import kotlinx.coroutines.launch

/**
 * Another user's profile, opened with the extra "user_id": their timeline, top results and
 * created courses. Opened with "category_id" instead, it loads that category's courses.
 */
class NewCompProfileActivity : Activity(), ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()
    lateinit var userCacheManager: UserCacheManager
    lateinit var defaultSharedPref: SharedPreferences
    var userId: String? = null
    // the timeline holds posts before this date; empty asks for the newest
    var endDate = ""

    /**
     * ViewModelProvider returns the instance already in the store, so every call yields the same
     * CommonViewModel.
     */
    fun commonViewModel() = ViewModelProvider(this)[CommonViewModel::class.java]

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_comp_profile)
        userCacheManager = UserCacheManager.getInstance(this)
        defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        userId = intent.getStringExtra("user_id")
        // Only a numeric extra selects the category branch: "12" gives 12, while "abc" gives null
        // and falls through to the profile requests.
        val categoryId = intent.getStringExtra("category_id")?.toIntOrNull()
        if (categoryId != null) {
            launch { CategoryCoursesCoroutine(this, categoryId).run() }
        } else {
            // The three steps run in order inside one coroutine, and each starts only after the
            // previous run() returns.
            launch {
                GetUserTimelineCoroutine(this).run()
                OtherProfileTopResultCoroutine(this).run()
                CreatedCoursesCoroutine(this).run()
            }
        }
        findViewById<View>(R.id.follow_unfollow)!!.setOnClickListener { launch { FollowUnfollowCoroutine(this).run() } }
        findViewById<View>(R.id.unblock)!!.setOnClickListener { launch { UnblockUserCoroutine(this).run() } }
        // Both buttons share the ProfileClickListener type and are told apart by the number
        // passed.
        findViewById<View>(R.id.compare)!!.setOnClickListener(ProfileClickListener(this, 0))
        findViewById<View>(R.id.invite_friend)!!.setOnClickListener(ProfileClickListener(this, 1))
    }

    /**
     * Every launch goes through the scope of the same view model.
     */
    private fun launch(job: suspend () -> Unit) = commonViewModel().viewModelScope.launch { job() }

    override fun onDestroy() {
        viewModelStore.clear()
        super.onDestroy()
    }
}
