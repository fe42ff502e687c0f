/*
 * Exercises the app's content providers through the ContentResolver. The tests check that each
 * table accepts inserts, reaches single rows through the URI segment that the provider uses as a
 * key, updates and deletes exactly one row, reports MIME types, and refuses incomplete values with
 * fixed messages. Two helpers build ContentValues and read one column from every row a query
 * returns.
 */
package com.valmerix.sqlite

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.valmerix.sqlite.ActivityFeedContract.ActivityFeedOffline
import com.valmerix.sqlite.ActivityFeedContract.TimelineDocVideo
import com.valmerix.sqlite.ActivityFeedContract.TimelineQuestion
import com.valmerix.sqlite.ContentPageContract.ContentPageOffline
import com.valmerix.sqlite.ContentPageContract.DiscussOffline
import com.valmerix.sqlite.ContentPageContract.QuestionsOffline
import com.valmerix.sqlite.CourseContract.Courses
import com.valmerix.sqlite.StreakContract.DailyStreaks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProvidersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val resolver = app.contentResolver

    /**
     * A null second value is stored as an explicit null entry, so the tests can check a null
     * column as well as a missing one.
     */
    private fun values(vararg pairs: Pair<String, String?>) = ContentValues().apply { pairs.forEach { put(it.first, it.second) } }

    private fun strings(uri: Uri, column: String) = resolver.query(uri, null, null, null, null)!!.use { c ->
        generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow(column)) else null }.toList()
    }

    @Test
    fun activityFeedKeepsItsThreeTablesById() {
        // Each table is checked in turn: after two rows are inserted, the first row's URI must
        // update, read, type and delete only that row, leaving "b".
        for ((uri, column) in listOf(ActivityFeedOffline.contentUri to "feed_data",
                TimelineDocVideo.contentUri to "doc_video_data", TimelineQuestion.contentUri to "question_data")) {
            val item = resolver.insert(uri, values(column to "a"))!!
            resolver.insert(uri, values(column to "b"))
            // Exactly one row changes, which shows that the item URI does not reach the second
            // row.
            assertEquals(1, resolver.update(item, values(column to "c"), null, null))
            assertEquals(listOf("c"), strings(item, column))
            assertEquals("vnd.android.cursor.item/com.valmerix.rrbjeactivity_feed/" + uri.lastPathSegment, resolver.getType(item))
            assertEquals(1, resolver.delete(item, null, null))
            assertEquals(listOf("b"), strings(uri, column))
        }
    }

    @Test
    fun contentPagesAreKeptUnderTheirKeys() {
        for ((uri, key, column) in listOf(Triple(ContentPageOffline.contentUri, "content_id", "content_page_data"),
                Triple(DiscussOffline.contentUri, "list_name", "list_data"), Triple(QuestionsOffline.contentUri, "post_id", "post_data"))) {
            resolver.insert(uri, values(key to "k1", column to "a"))
            resolver.insert(uri, values(key to "k2", column to "b"))
            // Here the item URI ends in the row's key rather than a generated id, so "k1" selects
            // only the first row.
            val item = Uri.withAppendedPath(uri, "k1")
            assertEquals(listOf("a"), strings(item, column))
            assertEquals(1, resolver.update(item, values(column to "c"), null, null))
            // The whole table lists "c" before "b", so the update changed the row in place.
            assertEquals(listOf("c", "b"), strings(uri, column))
            assertEquals(1, resolver.delete(item, null, null))
            assertEquals(listOf("b"), strings(uri, column))
        }
        // The URI that insert returns must also read back its own row.
        val row = resolver.insert(ContentPageOffline.contentUri, values("content_id" to "k3", "content_page_data" to "d"))!!
        assertEquals(listOf("d"), strings(row, "content_page_data"))
    }

    @Test
    fun coursesAreKeptByCourseId() {
        resolver.insert(Courses.contentUri, values("course_id" to "42", "course_string" to "{}", "course_date" to "2026-12-01"))
        // Courses are addressed by course_id, so "42" reaches the row just inserted.
        val item = Uri.withAppendedPath(Courses.contentUri, "42")
        assertEquals(1, resolver.update(item, values("course_string" to "{\"title\":\"Algebra\"}"), null, null))
        assertEquals(listOf("{\"title\":\"Algebra\"}"), strings(item, "course_string"))
        assertEquals("vnd.android.cursor.item/com.valmerix.rrbje/courses", resolver.getType(item))
        assertEquals(1, resolver.delete(item, null, null))
        // The table held one row, so deleting by id leaves it empty.
        assertEquals(emptyList<String>(), strings(Courses.contentUri, "course_id"))
    }

    @Test
    fun streaksAreKeptByDate() {
        val day = resolver.insert(DailyStreaks.contentUri, values("date" to "2026-12-14", "duration" to "600", "streak_count" to "3", "longest_streak" to "5"))!!
        // Streak rows are addressed by date: insert returns the table URI with the date appended.
        assertEquals(Uri.withAppendedPath(DailyStreaks.contentUri, "2026-12-14"), day)
        assertEquals(1, resolver.update(day, values("streak_count" to "4"), null, null))
        // The INTEGER column reads back as the string "4", the same digits that were written as
        // text.
        assertEquals(listOf("4"), strings(day, "streak_count"))
        assertEquals(DailyStreaks.CONTENT_ITEM_TYPE, resolver.getType(day))
        assertEquals(1, resolver.delete(day, null, null))
        assertEquals(emptyList<String>(), strings(DailyStreaks.contentUri, "date"))
    }

    @Test
    fun userDataAnswersTheStoredStringOrEmpty() {
        val uri = Uri.parse("content://com.valmerix.rrbje.userdata/user_data")
        // With nothing stored, the user data URI answers one row holding an empty string. Once the
        // preference is written, it returns the stored string unchanged.
        assertEquals(listOf(""), strings(uri, "data_saved"))
        app.getSharedPreferences("com.valmerix.rrbjeuser_data", Context.MODE_PRIVATE).edit()
            .putString("prefs_user_data", "{\"name\":\"Asha\"}").commit()
        assertEquals(listOf("{\"name\":\"Asha\"}"), strings(uri, "data_saved"))
    }

    @Test
    fun insertsWithoutARequiredColumnAreRefused() {
        fun refused(uri: Uri, values: ContentValues) =
            assertThrows(IllegalArgumentException::class.java) { resolver.insert(uri, values) }.message
        // Each case leaves out, nulls or garbles one required value: a null feed value, no page
        // data, no post id, no course date, and a duration that is not a number.
        assertEquals("feed requires data", refused(ActivityFeedOffline.contentUri, values("feed_data" to null)))
        assertEquals("Content requires data", refused(ContentPageOffline.contentUri, values("content_id" to "k")))
        assertEquals("Question requires a post id.", refused(QuestionsOffline.contentUri, values("post_data" to "a")))
        assertEquals("Course requires a date", refused(Courses.contentUri, values("course_id" to "1", "course_string" to "{}")))
        assertEquals("Streaks require a duration in seconds",
            refused(DailyStreaks.contentUri, values("date" to "2026-12-14", "duration" to "ten")))
    }

    @Test
    fun questionsHaveTheirOwnTypesAndNotifyOnInsert() {
        val item = resolver.insert(QuestionsOffline.contentUri, values("post_id" to "15", "post_data" to "a"))!!
        // Insert notifies only the table URI, not the item URI it returns.
        assertEquals(listOf(QuestionsOffline.contentUri), shadowOf(resolver).notifiedUris.map { it.uri })
        assertEquals("vnd.android.cursor.dir/com.valmerix.rrbjecontent_page/questions_offline", resolver.getType(QuestionsOffline.contentUri))
        assertEquals("vnd.android.cursor.item/com.valmerix.rrbjecontent_page/questions_offline", resolver.getType(item))
    }

    @Test
    fun discussListUpdatesCheckOnlyTheColumnsGiven() {
        resolver.insert(DiscussOffline.contentUri, values("list_name" to "maths", "list_data" to "a"))
        // An update that gives only list_name passes, because only the columns present are
        // checked, and it renames the row addressed as "maths".
        assertEquals(1, resolver.update(Uri.withAppendedPath(DiscussOffline.contentUri, "maths"), values("list_name" to "algebra"), null, null))
        assertEquals("list requires data", assertThrows(IllegalArgumentException::class.java) {
            // A list_data that is present but null is refused on update, just as on insert.
            resolver.update(DiscussOffline.contentUri, values("list_data" to null), null, null)
        }.message)
    }
}
