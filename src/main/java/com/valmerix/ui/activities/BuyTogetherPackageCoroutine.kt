/*
 * Builds the buy-together package parameters from the activity's token and category id. It logs an
 * analytics event that carries those parameters, then starts the request in the purchase view
 * model's scope. run() returns once the request is launched, not when it finishes.
 */
package com.valmerix.ui.activities

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import com.valmerix.viewmodels.BuyTogetherPackageRequest
import kotlinx.coroutines.launch

class BuyTogetherPackageCoroutine(private val activity: MyPurchasesActivityK) {

    suspend fun run() {
       val builder = CommonParams.Builder()
       builder.add("YOUR_API_KEY", "apiKey")
       builder.add(activity.userCacheManager?.getToken(), "token")
       builder.add(activity.catId, "catId")
       val params = CommonParams(builder)

        val bundle = Bundle()
        bundle.putString("apiName", "apiCallForBuyTogetherPackageNew")
        bundle.putString("params", params.map.toString())
        activity.firebaseAnalytics.logEvent("MyPurchaseActivityK", bundle)
        with(activity.purchaseViewModel.value) {
            val map = params.map
            viewModelScope.launch {
                BuyTogetherPackageRequest(map)
            }
        }
    }
}
