/*
 * Acts on the answer to the coupon code request. The code goes to the activity's default
 * preferences under "user_coupon_code" before shareReferral is called; any other outcome ends in
 * one short toast.
 */
package com.valmerix.ui.activities

import android.widget.Toast
import com.google.gson.JsonObject
import com.valmerix.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * Stores the coupon code that the back end answers and shares the referral link with it.
 */
class CouponCodeCallback(private val activity: NewCompProfileActivity) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // body() is null for a non-2xx status, so that case, a missing field and an empty string
        // all lead to onFailure.
        val code = response.body()?.get("couponCode")?.asString
        if (code.isNullOrEmpty()) return onFailure(call, IOException("no coupon code in ${response.body()}"))
        activity.defaultSharedPref.edit().putString("user_coupon_code", code).apply()
        shareReferral(activity)
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // The throwable is not shown to the user, so every failure looks the same.
        Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
    }
}
