/*
 * Unblocks the profile's user by sending their id as RecieverId, with the token and apiKey, to the
 * unblock request. That request runs in the common view model's scope and is not awaited by run().
 */
package com.valmerix.ui.activities

import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import com.valmerix.viewholderk.UnblockUserRequest
import kotlinx.coroutines.launch

class UnblockUserCoroutine(private val activity: NewCompProfileActivity) {

    suspend fun run() {
        val builder = CommonParams.Builder()
        builder.add(activity.userCacheManager.getToken(), "token")
        builder.add("YOUR_API_KEY", "apiKey")
        builder.add(activity.userId, "RecieverId")
        val params = CommonParams(builder)
        with(activity.commonViewModel()) {
            val map = params.map
            viewModelScope.launch {
                UnblockUserRequest(map)
            }
        }
    }
}
