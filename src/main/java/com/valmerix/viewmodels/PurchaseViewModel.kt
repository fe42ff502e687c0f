/*
 * Holds the buy-together packages answer and the request that fills it, which sends the map to
 * getBuyTogetherPackage through the shared request helper.
 */
package com.valmerix.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.valmerix.retrofit2.RestClient

/**
 * The back end's answers to the purchases screen's requests.
 */
class PurchaseViewModel : ViewModel() {
    val buyTogetherPackages = MutableLiveData<JsonObject>()
}

suspend fun PurchaseViewModel.BuyTogetherPackageRequest(map: HashMap<String, String>) =
    buyTogetherPackages.request { RestClient.api().getBuyTogetherPackage(map) }
