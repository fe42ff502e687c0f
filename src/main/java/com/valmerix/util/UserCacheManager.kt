/*
 * Reads the signed-in user's token from the private "user_cache" preferences. getInstance makes a
 * new wrapper on each call, but every wrapper reads the same file.
 */
package com.valmerix.util

import android.content.Context
import android.content.SharedPreferences

/**
 * What the app keeps of the signed-in user: the token that each request sends.
 */
class UserCacheManager private constructor(private val prefs: SharedPreferences) {

    /**
     * A missing token comes back as an empty string, never null.
     */
    fun getToken(): String = prefs.getString("token", null).orEmpty()

    companion object {
        fun getInstance(context: Context) =
            UserCacheManager(context.getSharedPreferences("user_cache", Context.MODE_PRIVATE))
    }
}
