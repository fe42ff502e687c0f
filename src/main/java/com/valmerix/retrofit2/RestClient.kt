/*
 * Creates Retrofit services for the form and multipart back end calls over one shared OkHttp
 * client, with Gson parsing every answer into a JsonObject. Each api() or uploadApi() call builds
 * a fresh Retrofit from the current baseUrl, so changing baseUrl affects only services created
 * after the change.
 */
package com.valmerix.retrofit2

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The app's REST back end. Its address is a setting: the system property "valmerix.api.url", or
 * baseUrl set before a call.
 */
object RestClient {
    /**
     * Retrofit rejects a base URL that does not end in "/", and it resolves relative paths such as
     * "getUserTimeline" against this one.
     */
    var baseUrl: String = System.getProperty("valmerix.api.url", "http://localhost:8080/")
    /**
     * Every service uses this one client, so its dispatcher sees every call in flight;
     * awaitBackEnd relies on that to know when all answers are in.
     */
    val client = OkHttpClient()

    // Callbacks run on the main thread, as Retrofit does on a device.
    private fun retrofit() = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun api(): Api = retrofit().create(Api::class.java)

    fun uploadApi(): UploadApi = retrofit().create(UploadApi::class.java)

    /**
     * Each method posts its map as form fields to the named path. The suspend methods throw
     * HttpException on a non-2xx status, while getUserSpecificCouponCode returns a Call that its
     * caller must run.
     */
    interface Api {
        @FormUrlEncoded
        @POST("getUserTimeline")
        suspend fun getUserTimeline(@FieldMap map: Map<String, String>): JsonObject

        @FormUrlEncoded
        @POST("getOtherProfileTopResult")
        suspend fun getOtherProfileTopResult(@FieldMap map: Map<String, String>): JsonObject

        @FormUrlEncoded
        @POST("getCreatedCourses")
        suspend fun getCreatedCourses(@FieldMap map: Map<String, String>): JsonObject

        @FormUrlEncoded
        @POST("getCategoryCourses")
        suspend fun getCategoryCourses(@FieldMap map: Map<String, String>): JsonObject

        @FormUrlEncoded
        @POST("followUnfollow")
        suspend fun followUnfollow(@FieldMap map: Map<String, String>): JsonObject

        @FormUrlEncoded
        @POST("unblockUser")
        suspend fun unblockUser(@FieldMap map: Map<String, String>): JsonObject

        @FormUrlEncoded
        @POST("getBuyTogetherPackage")
        suspend fun getBuyTogetherPackage(@FieldMap map: Map<String, String>): JsonObject

        @FormUrlEncoded
        @POST("getUserSpecificCouponCode")
        fun getUserSpecificCouponCode(@FieldMap map: Map<String, String>): Call<JsonObject>
    }

    interface UploadApi {
        /**
         * When file or token is null, Retrofit leaves that part out of the body; apiKey is always
         * sent.
         */
        @Multipart
        @POST("uploadProfileImage")
        fun uploadProfileImage(
            @Part file: MultipartBody.Part?,
            @Part apiKey: MultipartBody.Part,
            @Part token: MultipartBody.Part?
        ): Call<JsonObject>
    }
}
