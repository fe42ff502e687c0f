/*
 * Binds each profile request to its endpoint and to its LiveData in CommonViewModel: the map goes
 * out as form fields, and request stores the parsed answer or logs the failure. RestClient.api()
 * is built on each call, so every request uses the current base URL, and any exception that
 * request does not catch reaches the caller's coroutine.
 */
package com.valmerix.viewholderk

import com.valmerix.retrofit2.RestClient
import com.valmerix.viewmodels.CommonViewModel
import com.valmerix.viewmodels.request

suspend fun CommonViewModel.UserTimelineRequest(map: HashMap<String, String>) =
    userTimeline.request { RestClient.api().getUserTimeline(map) }

suspend fun CommonViewModel.OtherProfileTopResultRequest(map: HashMap<String, String>) =
    topResults.request { RestClient.api().getOtherProfileTopResult(map) }

suspend fun CommonViewModel.CreatedCoursesRequest(map: HashMap<String, String>) =
    createdCourses.request { RestClient.api().getCreatedCourses(map) }

suspend fun CommonViewModel.CategoryCoursesRequest(map: HashMap<String, String>) =
    categoryCourses.request { RestClient.api().getCategoryCourses(map) }

suspend fun CommonViewModel.FollowUnfollowRequest(map: HashMap<String, String>) =
    followUnfollow.request { RestClient.api().followUnfollow(map) }

suspend fun CommonViewModel.UnblockUserRequest(map: HashMap<String, String>) =
    unblockUser.request { RestClient.api().unblockUser(map) }
