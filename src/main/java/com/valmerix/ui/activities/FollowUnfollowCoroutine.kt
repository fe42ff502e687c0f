/*
 * Sends the profile user's id as PeopleUserId, with the token and apiKey, to the follow/unfollow
 * request. That request is launched in the common view model's scope, so run() does not wait for
 * it to complete.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import com.valmerix.viewholderk.FollowUnfollowRequest
import kotlinx.coroutines.launch

class FollowUnfollowCoroutine(private val activity: NewCompProfileActivity) {

    suspend fun run() {
        val builder = CommonParams.Builder()
        builder.add("YOUR_API_KEY", "apiKey")
        builder.add(activity.userCacheManager.getToken(), "token")
        builder.add(activity.userId, "PeopleUserId")
        val params = CommonParams(builder)
        with(activity.commonViewModel()) {
            val map = params.map
            viewModelScope.launch {
                FollowUnfollowRequest(map)
            }
        }
    }
}
