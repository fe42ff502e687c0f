/*
 * Requests a user timeline with the token, apiKey, the profile's user id and the activity's
 * current endDate. Each value is read once, when run() is called, and the request is then launched
 * in the common view model's scope without being awaited.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import com.valmerix.viewholderk.UserTimelineRequest
import kotlinx.coroutines.launch

class GetUserTimelineCoroutine (private val activity: NewCompProfileActivity) {

    suspend fun run() {
        val builder = CommonParams.Builder()
        builder.add("YOUR_API_KEY", "apiKey")
        builder.add(activity.userCacheManager.getToken(), "token")
        builder.add(activity.userId, "userid")
        builder.add(activity.endDate, "EndDate")
        val params = CommonParams(builder)
        with(activity.commonViewModel()) {
            val map = params.map
            viewModelScope.launch {
                UserTimelineRequest(map)
            }
        }
    }
}
