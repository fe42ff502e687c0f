/*
 * Puts the token, apiKey and the given category id into a parameter map. It launches the category
 * courses request in the common view model's scope, and run() returns as soon as that request has
 * started.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import com.valmerix.viewholderk.CategoryCoursesRequest
import kotlinx.coroutines.launch

class CategoryCoursesCoroutine(private val activity: NewCompProfileActivity, private val categoryId: Int){

    suspend fun run() {
        val builder = CommonParams.Builder()
        builder.add(activity.userCacheManager.getToken(), "token")
        builder.add("YOUR_API_KEY", "apiKey")
        builder.add(categoryId, "CategoryIds")
        val params = CommonParams(builder)
        with(activity.commonViewModel()) {
            val map = params.map
            viewModelScope.launch {
                CategoryCoursesRequest(map)
            }
        }
    }
}
