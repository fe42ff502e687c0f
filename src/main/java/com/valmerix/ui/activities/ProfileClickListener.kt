/*
 * Handles taps on two profile controls, chosen by the type passed in. Type 0 only records a
 * comparison click; any other type records an invite click and then shares a referral link. The
 * referral code is kept in default shared preferences under user_coupon_code, and when it is
 * missing it is fetched from the server and the response is handed to CouponCodeCallback.
 */
package com.valmerix.ui.activities

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.valmerix.R
import com.valmerix.retrofit2.CommonParams
import com.valmerix.retrofit2.RestClient
import com.google.firebase.analytics.FirebaseAnalytics

class ProfileClickListener(private val activity: NewCompProfileActivity,private val type: Int):View.OnClickListener {
    override fun onClick(v: View?) {
        when(type){
            0->{
                val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                firebaseAnalytics.logEvent(
                    "OtherProfile_Comparison_click",
                    null
                )
            }
            else->{
                val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                firebaseAnalytics.logEvent("Otherprofile_invite_friend_click", null)
                // isEmpty treats a missing key, which falls back to the empty default, the same as
                // a stored empty code, so the server is asked for a code before anything is
                // shared.
                if (TextUtils.isEmpty(activity.defaultSharedPref.getString("user_coupon_code",""))){
                    val builder = CommonParams.Builder()
                    builder.add(activity.userCacheManager.getToken(), "token")
                    builder.add("YOUR_API_KEY", "apiKey")
                    val params = CommonParams(builder)
                    val call = RestClient.api().getUserSpecificCouponCode(params.map)
                    call.enqueue(CouponCodeCallback(activity))
                }else if (!TextUtils.isEmpty(activity.defaultSharedPref.getString("user_coupon_code",""))){
                    shareReferral(activity)
                }else{
                    Toast.makeText(activity,R.string.something_went_wrong,Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}

/**
 * Opens the share sheet with the referral link ending in the stored coupon code.
 */
fun shareReferral(activity: NewCompProfileActivity) {
    // getString falls back to an empty string, so with no stored code the link ends right after
    // referrer=.
    val message =
        "Hey, I am using the StudyMate app for learning videos, tests & discussions. I am sure you would love it too! It will be fun together, just try it out: " +
                "https://play.google.com/store/apps/details?id=com.example.studymate&referrer=" +
                activity.defaultSharedPref.getString("user_coupon_code","")
    val share = Intent(Intent.ACTION_SEND)
    share.type = "text/plain"
    share.putExtra(Intent.EXTRA_TEXT, message)
    // Wrapping the intent in a chooser lets the user pick the sharing app each time.
    activity.startActivity(Intent.createChooser(share, "Share using"))
}
