/*
 * Test helpers meet in RestClient. The rule starts the back end before each test, points baseUrl
 * at it and stops it afterwards; signIn stores the token the app reads; and awaitBackEnd watches
 * the single OkHttp client until all traffic is done.
 */
package com.valmerix

import android.content.Context
import android.os.Looper
import backend.BackEnd
import com.valmerix.retrofit2.RestClient
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the stand-in back end for each test on a free port, points RestClient at it and signs in as u1. */
class BackEndRule : ExternalResource() {
    val backEnd = BackEnd()

    override fun before() {
        // Port 0 lets the back end choose a free port, which start returns; Retrofit requires the
        // trailing "/".
        RestClient.baseUrl = "http://localhost:${backEnd.start(0)}/"
        signIn("token-u1")
    }

    override fun after() = backEnd.stop()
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
        // Sleeping between idles gives OkHttp's threads time to finish. The loop ends only when
        // nothing is running or queued.
        Thread.sleep(20)
    } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0)
    // A last idle runs the callbacks posted after the final call finished.
    shadowOf(Looper.getMainLooper()).idle()
}
