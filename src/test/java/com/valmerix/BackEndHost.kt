package com.valmerix

import android.content.Context
import android.os.Looper
import backend.BackEnd
import com.valmerix.retrofit2.RestClient
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the stand-in back end on a free port, points RestClient at it and signs in with the token. */
fun startBackEnd(token: String = "token-u1"): BackEnd {
    val backEnd = BackEnd()
    RestClient.baseUrl = "http://localhost:${backEnd.start(0)}/"
    signIn(token)
    return backEnd
}

/** Signing in is not rebuilt: this stores the token that UserCacheManager reads. */
fun signIn(token: String) {
    RuntimeEnvironment.getApplication().getSharedPreferences("user_cache", Context.MODE_PRIVATE)
        .edit().putString("token", token).commit()
}

/** Lets the main looper run until the back end has answered every call and its answers are handled. */
fun awaitBackEnd() {
    val dispatcher = RestClient.client.dispatcher
    do {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0)
    shadowOf(Looper.getMainLooper()).idle()
}
