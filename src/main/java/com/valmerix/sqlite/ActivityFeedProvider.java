/*
 * Maps content URIs to three SQLite tables and runs query, insert, update and delete on them
 * through the one ActivityFeedDbHelper created in onCreate. Every operation first resolves the URI
 * with the shared static uriMatcher, and an unmatched URI throws. Collection URIs pass the
 * caller's selection straight to SQLiteDatabase, while item URIs rebuild it from the last path
 * segment. Writes that change rows call notifyChange on the same URI, and query registers its
 * cursor on the URI it was given, so a cursor learns of later writes made through that URI. Insert
 * accepts only collection URIs, and update hands each table to its own helper, which validates the
 * values before writing.
 */
package com.valmerix.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Exposes three tables (offline_feed, offline_doc_video, offline_question) under the authority
 * com.valmerix.rrbjeactivity_feed. Each table has a collection URI and an item URI. Item URIs always
 * select by _id and drop any selection the caller supplies.
 */
public class ActivityFeedProvider extends ContentProvider {

    /**
     * Set in onCreate and used by every operation to fetch a database; it stays null until
     * onCreate has run.
     */
    public ActivityFeedDbHelper dbHelper;
    /**
     * Collection codes end in 00 and item codes in 01, and each pair selects the same table in
     * query, delete and update.
     */
    private static final int ACTIVITY_FEED = 100;
    public static final int ACTIVITY_FEED_ID = 101;
    private static final int ACTIVITY_FEED_DOC_VIDEO = 300;
    public static final int ACTIVITY_FEED_DOC_VIDEO_ID = 301;
    private static final int ACTIVITY_FEED_QUESTION = 500;
    public static final int ACTIVITY_FEED_QUESTION_ID = 501;

    /**
     * Static, so every instance shares the patterns registered once in the block below; match
     * returns NO_MATCH (-1) for any other URI, and each switch sends that to its default branch,
     * which throws.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.valmerix.rrbjeactivity_feed", "activity_feed_offline", ACTIVITY_FEED);
        // The feed item pattern takes any text segment, unlike the /# patterns of the other two
        // tables, so a non-numeric feed item URI also matches and then reaches
        // ContentUris.parseId, which throws NumberFormatException for it.
        uriMatcher.addURI("com.valmerix.rrbjeactivity_feed", "activity_feed_offline" + "/*", ACTIVITY_FEED_ID);

        uriMatcher.addURI("com.valmerix.rrbjeactivity_feed", "timeline_doc_video", ACTIVITY_FEED_DOC_VIDEO);
        // # matches only digits, so timeline_doc_video/7 maps to the item code while
        // timeline_doc_video/abc matches nothing and is rejected.
        uriMatcher.addURI("com.valmerix.rrbjeactivity_feed", "timeline_doc_video" + "/#", ACTIVITY_FEED_DOC_VIDEO_ID);

        uriMatcher.addURI("com.valmerix.rrbjeactivity_feed", "timeline_question", ACTIVITY_FEED_QUESTION);
        uriMatcher.addURI("com.valmerix.rrbjeactivity_feed", "timeline_question" + "/#", ACTIVITY_FEED_QUESTION_ID);
    }

    @Override
    public final boolean onCreate() {
        Log.e("appstart", " ActivityFeedDbHelper");
        // Only the file name and version 3 are handed to the helper here; each operation later
        // fetches its database through getReadableDatabase or getWritableDatabase.
        dbHelper = new ActivityFeedDbHelper(getContext(), "saved_activity_feed.db", null, 3);
        return true;
    }

    @Nullable
    @Override
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String where, @Nullable String[] whereArgs, @Nullable String sortOrder) {
        // The database is fetched before the URI is matched, so even an unknown URI opens it
        // before the default branch throws.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor;
        int match = uriMatcher.match(uri);
        switch (match) {
            case ACTIVITY_FEED:
                // groupBy and having are always null, so a caller shapes the result only through
                // projection, selection, arguments and sort order.
                cursor = database.query(
                        "offline_feed",
                        projection,
                        where,
                        whereArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case ACTIVITY_FEED_ID:
                where = "_id" + "=?";
                // parseId reads the last segment as a long, so activity_feed_offline/42 binds the
                // argument "42" to _id=?.
                whereArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                cursor = database.query(
                    "offline_feed",
                    projection,
                    where,
                    whereArgs,
                    null,
                    null,
                    sortOrder
                );
                break;

            case ACTIVITY_FEED_DOC_VIDEO:
                cursor = database.query(
                        "offline_doc_video",
                        projection,
                        where,
                        whereArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case ACTIVITY_FEED_DOC_VIDEO_ID:
                where = "_id" + "=?";
                whereArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                cursor = database.query(
                        "offline_doc_video",
                        projection,
                        where,
                        whereArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

            case ACTIVITY_FEED_QUESTION:
                cursor = database.query(
                        "offline_question",
                        projection,
                        where,
                        whereArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case ACTIVITY_FEED_QUESTION_ID:
                where = "_id" + "=?";
                whereArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                cursor = database.query(
                        "offline_question",
                        projection,
                        where,
                        whereArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            default:
                throw new IllegalArgumentException("Cannot query unknown URI " + uri);
        }

        // Ties the cursor to this exact URI so that the notifyChange calls made by insert, update
        // and delete on it reach the cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public final String getType(@NonNull Uri uri) {
        // Collection codes give a vnd.android.cursor.dir type and item codes a
        // vnd.android.cursor.item type with the same path suffix; an unknown URI throws
        // IllegalStateException here rather than IllegalArgumentException.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case ACTIVITY_FEED:
                return "vnd.android.cursor.dir/com.valmerix.rrbjeactivity_feed/activity_feed_offline";
            case ACTIVITY_FEED_ID:
                return "vnd.android.cursor.item/com.valmerix.rrbjeactivity_feed/activity_feed_offline";

            case ACTIVITY_FEED_DOC_VIDEO:
                return "vnd.android.cursor.dir/com.valmerix.rrbjeactivity_feed/timeline_doc_video";
            case ACTIVITY_FEED_DOC_VIDEO_ID:
                return "vnd.android.cursor.item/com.valmerix.rrbjeactivity_feed/timeline_doc_video";

            case ACTIVITY_FEED_QUESTION:
                return "vnd.android.cursor.dir/com.valmerix.rrbjeactivity_feed/timeline_question";
            case ACTIVITY_FEED_QUESTION_ID:
                return "vnd.android.cursor.item/com.valmerix.rrbjeactivity_feed/timeline_question";

            default:
                throw new IllegalStateException("Unknown URI " + uri + " with match " + match);
        }
    }

    @Nullable
    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Only the three collection codes are handled; an item URI such as timeline_question/5
        // reaches the default branch and throws.
        final int match = uriMatcher.match(uri);
        long id = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (match){
            case ACTIVITY_FEED:
                // Only the table's data column is required; getAsString returns null both when the
                // key is absent and when it holds null, so either case throws before the database
                // is written.
                if(values.getAsString("feed_data") == null){
                    throw new IllegalArgumentException("feed requires data");
                }
                // SQLiteDatabase.insert reports failure by returning -1 rather than throwing,
                // which is why the result is checked and null is returned to the caller.
                id = db.insert("offline_feed", null, values);
                if(id == -1){
                    Log.e(ActivityFeedProvider.class.getSimpleName(), "Failed to insert row for " + uri);
                    return null;
                }

                getContext().getContentResolver().notifyChange(uri, null);
                // Appends the new row id, so id 12 gives activity_feed_offline/12, a URI the item
                // pattern matches and that can be passed back to query, update or delete.
                return ContentUris.withAppendedId(uri, id);
            case ACTIVITY_FEED_DOC_VIDEO:
                if(values.getAsString("doc_video_data") == null){
                    throw new IllegalArgumentException("timeline requires data");
                }
                id = db.insert("offline_doc_video", null, values);
                if(id == -1){
                    Log.e(ActivityFeedProvider.class.getSimpleName(), "Failed to insert row for " + uri);
                    return null;
                }

                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, id);
            case ACTIVITY_FEED_QUESTION:
                if(values.getAsString("question_data") == null){
                    throw new IllegalArgumentException("timeline requires data");
                }
                id = db.insert("offline_question", null, values);
                if(id == -1){
                    Log.e(ActivityFeedProvider.class.getSimpleName(), "Failed to insert row for " + uri);
                    return null;
                }

                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, id);
            default:
                throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String where, @Nullable String[] whereArgs) {
        // On a collection URI the caller's where goes through unchanged, and a null where makes
        // SQLiteDatabase.delete remove every row of the table.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        int rowsDeleted;
        switch (match){
            case ACTIVITY_FEED:
                rowsDeleted = database.delete("offline_feed", where, whereArgs);
                break;
            case ACTIVITY_FEED_ID:
                where = "_id" + "=?";
                whereArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                rowsDeleted = database.delete("offline_feed", where, whereArgs);
                break;

            case ACTIVITY_FEED_DOC_VIDEO:
                rowsDeleted = database.delete("offline_doc_video", where, whereArgs);
                break;
            case ACTIVITY_FEED_DOC_VIDEO_ID:
                where = "_id" + "=?";
                whereArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                rowsDeleted = database.delete("offline_doc_video", where, whereArgs);
                break;

            case ACTIVITY_FEED_QUESTION:
                rowsDeleted = database.delete("offline_question", where, whereArgs);
                break;
            case ACTIVITY_FEED_QUESTION_ID:
                where = "_id" + "=?";
                whereArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                rowsDeleted = database.delete("offline_question", where, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }
        // Observers are notified only when at least one row was removed, so a delete that matches
        // nothing stays silent.
        if (rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String where, @Nullable String[] whereArgs) {
        // Item cases overwrite the caller's selection before handing off, so each table helper
        // receives the final where clause and arguments and never needs to know which URI form was
        // used.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case ACTIVITY_FEED:
                return updateFeed(uri, values, where, whereArgs);
            case ACTIVITY_FEED_ID:
                where = "_id" + "=?";
                whereArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateFeed(uri, values, where, whereArgs);

            case ACTIVITY_FEED_DOC_VIDEO:
                return updateDocVideo(uri, values, where, whereArgs);
            case ACTIVITY_FEED_DOC_VIDEO_ID:
                where = "_id" + "=?";
                whereArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateDocVideo(uri, values, where, whereArgs);

            case ACTIVITY_FEED_QUESTION:
                return updateQuestion(uri, values, where, whereArgs);
            case ACTIVITY_FEED_QUESTION_ID:
                where = "_id" + "=?";
                whereArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateQuestion(uri, values, where, whereArgs);
            default:
                throw new IllegalArgumentException("Update is not supported for " + uri);
        }
    }

    /**
     * A values set that leaves feed_data out is accepted, but one that sets feed_data to null
     * throws; any other keys go to the update unchecked.
     */
    public final int updateFeed(@NonNull Uri uri, ContentValues values, String where, String[] whereArgs) {
        if(values.containsKey("feed_data")){
            if(values.getAsString("feed_data") == null){
                throw new IllegalArgumentException("offline feed requires data");
            }
        }
        // An empty set returns 0 before the database is opened, since SQLiteDatabase.update throws
        // IllegalArgumentException for empty values.
        if (values.size() == 0) {
            return 0;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsUpdated = db.update("offline_feed", values, where, whereArgs);
        // The change notification goes out only when a row actually changed, keeping observers
        // from reloading after a no-op update.
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    /**
     * Applies the same null check, empty check and notification rule as updateFeed, keyed on
     * doc_video_data and writing to offline_doc_video.
     */
    public final int updateDocVideo(@NonNull Uri uri, ContentValues values, String where, String[] whereArgs) {
        if(values.containsKey("doc_video_data")){
            if(values.getAsString("doc_video_data") == null){
                throw new IllegalArgumentException("offline feed requires data");
            }
        }
        if (values.size() == 0) {
            return 0;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsUpdated = db.update("offline_doc_video", values, where, whereArgs);
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    /**
     * Applies the same null check, empty check and notification rule as updateFeed, keyed on
     * question_data and writing to offline_question.
     */
    public final int updateQuestion(@NonNull Uri uri, ContentValues values, String where, String[] whereArgs) {
        if(values.containsKey("question_data")){
            if(values.getAsString("question_data") == null){
                throw new IllegalArgumentException("offline feed requires data");
            }
        }
        if (values.size() == 0) {
            return 0;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsUpdated = db.update("offline_question", values, where, whereArgs);
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }
}
