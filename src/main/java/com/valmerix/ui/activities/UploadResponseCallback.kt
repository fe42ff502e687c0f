/*
 * Ends the wait around a profile image upload and reports the outcome. Both paths first cancel the
 * pending indicator runnables and close the indicator; a response is then toasted, and a failure
 * is logged under the tag "uploadProfileImage".
 */
package com.valmerix.ui.activities

import android.util.Log
import android.widget.Toast
import com.google.gson.JsonObject
import com.valmerix.customViews.LoadingIndicator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the back end's answer to a profile image upload; a failed upload is logged with logApi.
 */
class UploadResponseCallback(private val activity: EditProfileActivityKot, private val logApi: String) :
    Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        stopWaiting()
        // The body's "message" is preferred. A null body, as on a non-2xx status, or a body
        // without that field falls back to the HTTP reason phrase.
        val message = response.body()?.get("message")?.asString ?: response.message()
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        stopWaiting()
        Log.e("uploadProfileImage", logApi, t)
    }

    private fun stopWaiting() {
        // Removing the runnables first stops the indicator from appearing, or its dismissal from
        // firing, after the answer; the final dismiss covers an indicator already shown.
        activity.delayedRunnable?.let { activity.handler?.removeCallbacks(it) }
        activity.timeoutRunnable?.let { activity.timeoutHandler?.removeCallbacks(it) }
        LoadingIndicator.dismiss()
    }
}
