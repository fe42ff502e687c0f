package com.valmerix.ui.activities

import android.content.Intent
import android.view.View
import com.google.gson.JsonObject
import com.valmerix.BackEndRule
import com.valmerix.R
import com.valmerix.awaitBackEnd
import com.valmerix.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {
    @get:Rule
    val host = BackEndRule()

    private fun profile(vararg extras: Pair<String, String>): NewCompProfileActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewCompProfileActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(NewCompProfileActivity::class.java, intent).setup().get().also { awaitBackEnd() }
    }

    private fun NewCompProfileActivity.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        awaitBackEnd()
    }

    private fun NewCompProfileActivity.sharedText() = shadowOf(this).nextStartedActivity
        ?.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.getStringExtra(Intent.EXTRA_TEXT)

    private fun ids(answer: JsonObject?, list: String, key: String) = answer!!.getAsJsonArray(list).map { it.asJsonObject[key].asString }

    private fun events() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    @Test
    fun aProfileLoadsTheUsersTimelineTopResultsAndCreatedCourses() {
        val model = profile("user_id" to "u1").commonViewModel()
        assertEquals(listOf("p2", "p3", "p1"), ids(model.userTimeline.value, "posts", "postId"))
        assertEquals(listOf("Algebra quiz"), ids(model.topResults.value, "results", "test"))
        assertEquals(listOf("c1", "c3"), ids(model.createdCourses.value, "courses", "courseId"))
    }

    @Test
    fun aCategoryLoadsItsCourses() {
        val model = profile("category_id" to "1").commonViewModel()
        assertEquals(listOf("c1", "c2"), ids(model.categoryCourses.value, "courses", "courseId"))
        assertNull(model.userTimeline.value)
    }

    @Test
    fun followTwiceFollowsThenUnfollows() {
        val activity = profile("user_id" to "u2")
        activity.click(R.id.follow_unfollow)
        assertTrue(activity.commonViewModel().followUnfollow.value!!["followed"].asBoolean)
        activity.click(R.id.follow_unfollow)
        assertFalse(activity.commonViewModel().followUnfollow.value!!["followed"].asBoolean)
    }

    @Test
    fun unblockRemovesTheCallersBlock() {
        val activity = profile("user_id" to "u3")
        activity.click(R.id.unblock)
        assertTrue(activity.commonViewModel().unblockUser.value!!["unblocked"].asBoolean)
        assertFalse("u1>u3" in host.backEnd.blocks)
    }

    @Test
    fun comparisonLogsItsEvent() {
        profile("user_id" to "u2").click(R.id.compare)
        assertEquals(listOf("OtherProfile_Comparison_click"), events())
    }

    @Test
    fun inviteWithoutACodeFetchesOneStoresItAndShares() {
        val activity = profile("user_id" to "u2")
        activity.click(R.id.invite_friend)
        val code = activity.defaultSharedPref.getString("user_coupon_code", "")!!
        assertTrue(code.isNotEmpty())
        assertTrue(activity.sharedText()!!.endsWith("referrer=$code"))
    }

    @Test
    fun inviteWithAStoredCodeSharesAtOnce() {
        val activity = profile("user_id" to "u2")
        activity.defaultSharedPref.edit().putString("user_coupon_code", "SAVED7").commit()
        activity.findViewById<View>(R.id.invite_friend)!!.performClick()
        assertTrue(activity.sharedText()!!.endsWith("referrer=SAVED7"))
    }

    @Test
    fun purchasesLogTheirEventAndLoadTheCategorysPackages() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MyPurchasesActivityK::class.java).putExtra("catId", "2")
        val activity = Robolectric.buildActivity(MyPurchasesActivityK::class.java, intent).setup().get()
        awaitBackEnd()
        assertEquals(listOf("k2"), ids(activity.purchaseViewModel.value.buyTogetherPackages.value, "packages", "packageId"))
        assertTrue(events().single().startsWith("MyPurchaseActivityK"))
    }

    @Test
    fun aWrongTokenIsToldSoAndGetsNoCode() {
        signIn("expired")
        val activity = profile("user_id" to "u1")
        assertEquals("Unknown token: please sign in again", activity.commonViewModel().userTimeline.value!!["message"].asString)
        activity.click(R.id.invite_friend)
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
        assertNull(activity.sharedText())
    }
}
