/*
 * Holds one LiveData per profile request plus the request helper that fills them. A failed request
 * leaves its LiveData at the previous value, which is null before any answer arrives.
 */
package com.valmerix.viewmodels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import retrofit2.HttpException
import java.io.IOException

/**
 * The back end's answers to the profile screen's requests.
 */
class CommonViewModel : ViewModel() {
    val userTimeline = MutableLiveData<JsonObject>()
    val topResults = MutableLiveData<JsonObject>()
    val createdCourses = MutableLiveData<JsonObject>()
    val categoryCourses = MutableLiveData<JsonObject>()
    val followUnfollow = MutableLiveData<JsonObject>()
    val unblockUser = MutableLiveData<JsonObject>()
}

/**
 * Keeps the answer of one request. A request that gets no answer is logged and keeps the last one.
 */
suspend fun MutableLiveData<JsonObject>.request(call: suspend () -> JsonObject) {
    try {
        // This assigns value, so it must resume on the main thread, as viewModelScope's dispatcher
        // does. Exceptions other than these two, cancellation included, pass through uncaught.
        value = call()
    } catch (e: IOException) {
        Log.e("request", "no answer", e)
    } catch (e: HttpException) {
        Log.e("request", "no answer", e)
    }
}
