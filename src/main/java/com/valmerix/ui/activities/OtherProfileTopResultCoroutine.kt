/*
 * Launches the other-profile top result request in the common view model's scope with the token,
 * apiKey and a UserId taken from the launching intent's user_id extra. When the intent or that
 * extra is absent, the builder receives null as UserId.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import com.valmerix.viewholderk.OtherProfileTopResultRequest
import kotlinx.coroutines.launch

class OtherProfileTopResultCoroutine(private val activity: NewCompProfileActivity) {


    suspend fun run() {
        val builder = CommonParams.Builder()
        builder.add(activity.intent?.getStringExtra("user_id"), "UserId")
        builder.add(activity.userCacheManager.getToken(), "token")
        builder.add("YOUR_API_KEY", "apiKey")
        val params = CommonParams(builder)
        with(activity.commonViewModel()) {
            val map = params.map
            viewModelScope.launch {
                OtherProfileTopResultRequest(map)
            }
        }
    }}
