/*
 * Maps content URIs to three SQLite tables reached through the one ContentPageDbHelper built in
 * onCreate, and runs query, insert, update and delete on them. Each method resolves the URI with
 * the static uriMatcher and throws for a URI it does not match. Collection URIs forward the
 * caller's selection, while item URIs bind the raw last path segment to a key column without
 * parsing it. Insert accepts only collection URIs and returns an item URI that the same matcher
 * resolves back to the new row. The update helpers validate values before writing, and writes that
 * change rows notify observers of the URI they were made through.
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
 * Serves offline_content, offline_discuss_list and offline_question_list under the authority
 * com.valmerix.rrbjecontent_page. Item URIs here are keyed by text columns rather than _id:
 * content_id, list_name and post_id. A content item URI whose last segment is a number is keyed
 * by _id.
 */
public class ContentPageProvider extends ContentProvider {

    /**
     * Set in onCreate and used by every operation to fetch a database; it stays null until
     * onCreate has run.
     */
    public ContentPageDbHelper dbHelper;

    /**
     * The codes only need to be distinct within this provider; CONTENT_ID and CONTENT_P_ID both
     * select offline_content, but by different columns.
     */
    private static final int CONTENT = 200;
    private static final int CONTENT_ID = 201;
    private static final int CONTENT_P_ID = 202;
    private static final int DISCUSS_LIST = 400;
    private static final int DISCUSS_ID = 402;
    private static final int QUESTIONS_LIST = 600;
    private static final int QUESTIONS_ID = 601;

    /**
     * Static, so every instance shares the patterns registered once below; an unmatched URI gives
     * NO_MATCH (-1), which each switch sends to its throwing default branch.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static{
        uriMatcher.addURI("com.valmerix.rrbjecontent_page", "content_page_offline", CONTENT);
        // The first pattern that fits wins, so a numeric segment (the _id that insert returns)
        // reaches CONTENT_P_ID and any other text reaches CONTENT_ID.
        uriMatcher.addURI("com.valmerix.rrbjecontent_page", "content_page_offline" + "/#", CONTENT_P_ID);
        // content_page_offline/abc binds content_id='abc', while content_page_offline/42 has
        // already been taken as _id=42, so a content_id made only of digits cannot be addressed
        // through this item form.
        uriMatcher.addURI("com.valmerix.rrbjecontent_page", "content_page_offline" + "/*", CONTENT_ID);
        uriMatcher.addURI("com.valmerix.rrbjecontent_page", "discuss_offline", DISCUSS_LIST);
        // Discussion and question items have no numeric pattern, so any segment, digits included,
        // is read as list_name or post_id.
        uriMatcher.addURI("com.valmerix.rrbjecontent_page", "discuss_offline" + "/*", DISCUSS_ID);
        uriMatcher.addURI("com.valmerix.rrbjecontent_page", "questions_offline", QUESTIONS_LIST);
        uriMatcher.addURI("com.valmerix.rrbjecontent_page", "questions_offline" + "/*", QUESTIONS_ID);
    }

    @Override
    public final boolean onCreate() {
        Log.e("appstart", " ContentPageDbHelper");
        // The helper is built from the context alone; each operation then fetches its readable or
        // writable database from it.
        dbHelper = new ContentPageDbHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String where, @Nullable String[] whereArgs, @Nullable String sortOrder) {
        // The database is fetched before the URI is matched, so an unknown URI still opens it
        // before the default branch throws.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor;
        int match = uriMatcher.match(uri);
        switch (match){
            case CONTENT:
                // groupBy and having are always null, so a caller shapes the result only through
                // projection, selection, arguments and sort order.
                cursor = database.query(
                        "offline_content",
                        projection,
                        where,
                        whereArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case CONTENT_ID:
                where = "content_id" + "=?";
                // The segment is bound as text with no numeric parsing, so
                // content_page_offline/intro-1 binds "intro-1" to content_id=?.
                whereArgs = new String[]{uri.getLastPathSegment()};
                cursor = database.query(
                        "offline_content",
                        projection,
                        where,
                        whereArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case CONTENT_P_ID:
                where = "_id" + "=?";
                // This branch is reached only for an all-digit segment, so the string can be bound
                // to _id=? without going through parseId.
                whereArgs = new String[]{uri.getLastPathSegment()};
                cursor = database.query(
                    "offline_content",
                    projection,
                    where,
                    whereArgs,
                    null,
                    null,
                    sortOrder
                );
                break;
            case DISCUSS_LIST:
                cursor = database.query(
                        "offline_discuss_list",
                        projection,
                        where,
                        whereArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case DISCUSS_ID:
                where = "list_name" + "=?";
                // The key is list_name, the same value that insert appends to the URI it returns
                // for a discussion row.
                whereArgs = new String[]{uri.getLastPathSegment()};
                cursor = database.query(
                        "offline_discuss_list",
                        projection,
                        where,
                        whereArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case QUESTIONS_LIST:
                cursor = database.query(
                        "offline_question_list",
                        projection,
                        where,
                        whereArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case QUESTIONS_ID:
                where = "post_id" + "=?";
                // The key is post_id, the same value that insert appends to the URI it returns for
                // a question row.
                whereArgs = new String[]{uri.getLastPathSegment()};
                cursor = database.query(
                        "offline_question_list",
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
        // Registers the cursor on this URI so the notifyChange calls in delete, update and
        // insert reach its observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Nullable
    @Override
    public final String getType(@NonNull Uri uri) {
        // CONTENT_ID and CONTENT_P_ID report the same item type, since either one names a single
        // row of offline_content.
        final int match = uriMatcher.match(uri);
        switch (match){
            case CONTENT:
                return "vnd.android.cursor.dir/com.valmerix.rrbjecontent_page/content_page_offline";
            case CONTENT_ID:
                return "vnd.android.cursor.item/com.valmerix.rrbjecontent_page/content_page_offline";
            case CONTENT_P_ID:
                return "vnd.android.cursor.item/com.valmerix.rrbjecontent_page/content_page_offline";
            case DISCUSS_LIST:
                return "vnd.android.cursor.dir/com.valmerix.rrbjecontent_page/discuss_offline";
            case DISCUSS_ID:
                return "vnd.android.cursor.item/com.valmerix.rrbjecontent_page/discuss_offline";
            case QUESTIONS_LIST:
                return "vnd.android.cursor.dir/com.valmerix.rrbjecontent_page/questions_offline";
            case QUESTIONS_ID:
                return "vnd.android.cursor.item/com.valmerix.rrbjecontent_page/questions_offline";
            default:
                throw new IllegalStateException("Unknown URI " + uri + " with match " + match);
        }
    }

    @Nullable
    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Only the three collection codes are handled, and each case requires two fields;
        // getAsString returns null both for a missing key and for an explicit null, so either
        // throws before the insert.
        final int match = uriMatcher.match(uri);
        long id = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (match){
            case CONTENT:
                Log.e("deeplink" + match, "_____");
                if(values.getAsString("content_id") == null){
                    throw new IllegalArgumentException("Content requires a content id");
                }
                if(values.getAsString("content_page_data") == null){
                    throw new IllegalArgumentException("Content requires data");
                }
                // SQLiteDatabase.insert returns -1 on failure instead of throwing; otherwise the
                // row id is used only to build the URI that the content case returns.
                id = db.insert("offline_content", null, values);
                if(id == -1){
                    Log.e(ContentPageProvider.class.getSimpleName(), "Failed to insert row for " + uri);
                    return null;
                }

                getContext().getContentResolver().notifyChange(uri, null);
                // Returns content_page_offline/<row id>, for example content_page_offline/9, which
                // the /# pattern resolves to CONTENT_P_ID.
                return ContentUris.withAppendedId(uri, id);
            case DISCUSS_LIST:
                if(values.getAsString("list_name") == null){
                    throw new IllegalArgumentException("Content requires a guid");
                }
                if(values.getAsString("list_data") == null){
                    throw new IllegalArgumentException("Content requires this field");
                }
                id = db.insert("offline_discuss_list", null, values);
                if(id == -1){
                    Log.e(ContentPageProvider.class.getSimpleName(), "Failed to insert row for " + uri);
                    return null;
                }

                getContext().getContentResolver().notifyChange(uri, null);
                // Discussion rows are addressed by list_name rather than row id, so list_name
                // "week1" gives discuss_offline/week1, which DISCUSS_ID later binds back to
                // list_name.
                return uri.buildUpon().appendPath(values.getAsString("list_name")).build();
            case QUESTIONS_LIST:
                if(values.getAsString("post_id") == null){
                    throw new IllegalArgumentException("Question requires a post id.");
                }
                if(values.getAsString("post_data") == null){
                    throw new IllegalArgumentException("Question requires post data");
                }
                id = db.insert("offline_question_list", null, values);
                if(id == -1){
                    Log.e(ContentPageProvider.class.getSimpleName(), "Failed to insert row for " + uri);
                    return null;
                }

                getContext().getContentResolver().notifyChange(uri, null);
                // Question rows are addressed by post_id, so post_id "p7" gives
                // questions_offline/p7, which QUESTIONS_ID binds back to post_id.
                return uri.buildUpon().appendPath(values.getAsString("post_id")).build();
            default:
                throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String where, @Nullable String[] whereArgs) {
        // On a collection URI the caller's where goes through unchanged, and a null where makes
        // SQLiteDatabase.delete remove every row of that table.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        int rowsDeleted;
        switch (match){
            case CONTENT:
                rowsDeleted = database.delete("offline_content", where, whereArgs);
                break;
            case CONTENT_ID:
                where = "content_id" + "=?";
                whereArgs = new String[]{uri.getLastPathSegment()};
                rowsDeleted = database.delete("offline_content", where, whereArgs);
                break;
            case CONTENT_P_ID:
                where = "_id" + "=?";
                whereArgs = new String[]{uri.getLastPathSegment()};
                rowsDeleted = database.delete("offline_content", where, whereArgs);
                break;
            case DISCUSS_LIST:
                rowsDeleted = database.delete("offline_discuss_list", where, whereArgs);
                break;
            case DISCUSS_ID:
                where = "list_name" + "=?";
                whereArgs = new String[]{uri.getLastPathSegment()};
                rowsDeleted = database.delete("offline_discuss_list", where, whereArgs);
                break;
            case QUESTIONS_LIST:
                rowsDeleted = database.delete("offline_question_list", where, whereArgs);
                break;
            case QUESTIONS_ID:
                where = "post_id" + "=?";
                whereArgs = new String[]{uri.getLastPathSegment()};
                rowsDeleted = database.delete("offline_question_list", where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }
        // Observers are notified only when at least one row was removed, so a delete that matches
        // nothing sends nothing.
        if (rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String where, @Nullable String[] whereArgs) {
        // Item cases build the key clause inline and pass it straight to the helpers, so the
        // caller's where and whereArgs are ignored for item URIs.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case CONTENT:
                return updateContent(uri, values, where, whereArgs);
            case CONTENT_ID:
                return updateContent(uri, values, "content_id" + "=?", new String[]{uri.getLastPathSegment()});
            case CONTENT_P_ID:
                return updateContent(uri, values, "_id" + "=?", new String[]{uri.getLastPathSegment()});
            case DISCUSS_LIST:
                return updateDiscussList(uri, values, where, whereArgs);
            case DISCUSS_ID:
                return updateDiscussList(uri, values, "list_name" + "=?", new String[]{uri.getLastPathSegment()});
            case QUESTIONS_LIST:
                return updateQuestionList(uri, values, where, whereArgs);
            case QUESTIONS_ID:
                return updateQuestionList(uri, values, "post_id" + "=?", new String[]{uri.getLastPathSegment()});
            default:
                throw new IllegalArgumentException("Update is not supported for " + uri);
        }
    }

    /**
     * An explicit null for content_id or content_page_data throws; leaving either key out is
     * allowed, so an update of other columns alone goes through unchecked.
     */
    public final int updateContent(@NonNull Uri uri, ContentValues values, String where, String[] whereArgs) {
        if(values.containsKey("content_id")){
            if(values.getAsString("content_id") == null){
                throw new IllegalArgumentException("Content requires a guid");
            }
        }
        if(values.containsKey("content_page_data")){
            if(values.getAsString("content_page_data") == null){
                throw new IllegalArgumentException("Content requires this field");
            }
        }
        // An empty set returns 0 before the database is opened, since SQLiteDatabase.update throws
        // IllegalArgumentException for empty values.
        if (values.size() == 0) {
            return 0;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsUpdated = db.update("offline_content", values, where, whereArgs);
        // The notification goes out only when a row actually changed, so a no-op update leaves
        // observers alone.
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    public final int updateDiscussList(@NonNull Uri uri, ContentValues values, String where, String[] whereArgs) {

        // An explicit null for list_name or list_data is rejected; leaving either key out is allowed.
        if(values.containsKey("list_name")){
            if(values.getAsString("list_name") == null){
                throw new IllegalArgumentException("list requires a name");
            }
        }
        if(values.containsKey("list_data")){
            if(values.getAsString("list_data") == null){
                throw new IllegalArgumentException("list requires data");
            }
        }
        if (values.size() == 0) {
            return 0;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsUpdated = db.update("offline_discuss_list", values, where, whereArgs);
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    /**
     * Applies the same rule to post_id and post_data: each may be left out, but a key present with
     * a null value throws.
     */
    public final int updateQuestionList(@NonNull Uri uri, ContentValues values, String where, String[] whereArgs) {
        if(values.containsKey("post_id")){
            if(values.getAsString("post_id") == null){
                throw new IllegalArgumentException("question requires a post id");
            }
        }
        if(values.containsKey("post_data")){
            if(values.getAsString("post_data") == null){
                throw new IllegalArgumentException("question requires post data");
            }
        }
        // An empty set returns 0 before the database is opened, since SQLiteDatabase.update throws
        // for empty values.
        if (values.size() == 0) {
            return 0;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsUpdated = db.update("offline_question_list", values, where, whereArgs);
        // Here the notification requires both a changed row and a non-null context.
        if (rowsUpdated != 0 && getContext()!=null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }
}
