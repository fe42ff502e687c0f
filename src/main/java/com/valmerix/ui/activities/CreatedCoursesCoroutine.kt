/*
 * Puts the profile's user id and the cached token into a parameter map, reading the token through
 * UserCacheManager.getInstance rather than the activity's field. It then launches the created
 * courses request in the common view model's scope without waiting for it.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import com.valmerix.util.UserCacheManager
import com.valmerix.viewholderk.CreatedCoursesRequest
import kotlinx.coroutines.launch

class CreatedCoursesCoroutine(private val activity: NewCompProfileActivity) {


    suspend fun run() {
        val builder = CommonParams.Builder()
        builder.add(activity.userId, "UserId")
        builder.add(UserCacheManager.getInstance(activity).getToken(), "token")
        builder.add("YOUR_API_KEY", "apiKey")
        val params = CommonParams(builder)
        with(activity.commonViewModel()) {
            val map = params.map
            viewModelScope.launch {
                CreatedCoursesRequest(map)
            }
        }
    }}
