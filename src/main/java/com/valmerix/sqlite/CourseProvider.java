/*
 * Maps the courses collection and individual courses to one SQLite table opened through the
 * CourseDbHelper built in onCreate. Each method resolves the URI with the static uriMatcher and
 * throws for anything other than courses or courses/<segment>. Item URIs parse the segment as a
 * long and compare its decimal text with course_id, which lines up with the courses/<course_id>
 * URI that insert returns when course_id is a plain decimal number. Writes that change rows notify
 * observers of the URI, and query registers its cursor on the URI it was given.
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
 * Serves the single courses table in offline_courses.db under the authority com.valmerix.rrbje. Item
 * URIs select rows by course_id.
 */
public class CourseProvider extends ContentProvider {

    /**
     * Set in onCreate and used by every operation to fetch a database; it stays null until
     * onCreate has run.
     */
    public CourseDbHelper dbHelper;
    private static final int COURSES = 100;
    public static final int COURSES_ID = 101;

    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.valmerix.rrbje", "courses", COURSES);
        uriMatcher.addURI("com.valmerix.rrbje", "courses" + "/*", COURSES_ID);
    }

    @Override
    public final boolean onCreate() {
        Log.e("appstart", " CourseDbHelper");
        // Only the file name and version 4 are handed to the helper here; each operation later
        // fetches its database through getReadableDatabase or getWritableDatabase.
        dbHelper = new CourseDbHelper(getContext(), "offline_courses.db", null, 4);
        return true;
    }

    @Nullable
    @Override
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String where, @Nullable String[] whereArgs, @Nullable String sortOrder) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor;
        int match = uriMatcher.match(uri);
        switch (match) {
            case COURSES:
                cursor = database.query(
                        "courses",
                        projection,
                        where,
                        whereArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case COURSES_ID:
                where = "course_id" + "=?";
                // The segment goes to a long and back to text, so courses/58 binds "58" to
                // course_id=?.
                whereArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                cursor = database.query(
                        "courses",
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

        // Ties the cursor to this URI so that the notifyChange calls made by insert, update and
        // delete on it reach the cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public final String getType(@NonNull Uri uri) {
        final int match = uriMatcher.match(uri);
        switch (match) {
            case COURSES:
                return "vnd.android.cursor.dir/com.valmerix.rrbje/courses";
            case COURSES_ID:
                return "vnd.android.cursor.item/com.valmerix.rrbje/courses";
            default:
                throw new IllegalStateException("Unknown URI " + uri + " with match " + match);
        }
    }

    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Only the collection URI is handled, and the database is opened inside that case, so an
        // item URI throws before any database is opened.
        final int match = uriMatcher.match(uri);
        long id = 0;
        switch (match){
            case COURSES:
                // course_id, course_string and course_date must all be present and non-null;
                // getAsString returns null both for a missing key and for an explicit null.
                if(values.getAsString("course_id") == null){
                    throw new IllegalArgumentException("Course requires a course id");
                }
                if(values.getAsString("course_string") == null){
                    throw new IllegalArgumentException("Course requires data string");
                }
                if(values.getAsString("course_date") == null){
                    throw new IllegalArgumentException("Course requires a date");
                }
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                id = db.insert("courses", null, values);
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so null is
                // returned to the caller.
                if(id == -1){
                    Log.e(CourseProvider.class.getSimpleName(), "Failed to insert row for " + uri);
                    return null;
                }

                getContext().getContentResolver().notifyChange(uri, null);
                // The returned URI carries course_id rather than the row id, so course_id "58"
                // gives courses/58, which item operations parse back to 58.
                return uri.buildUpon().appendPath(values.getAsString("course_id")).build();
            default:
                throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String where, @Nullable String[] whereArgs) {
        // On the collection URI a null where makes SQLiteDatabase.delete remove every course.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        int rowsDeleted;
        switch (match){
            case COURSES:
                rowsDeleted = database.delete("courses", where, whereArgs);
                break;
            case COURSES_ID:
                where = "course_id" + "=?";
                whereArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                rowsDeleted = database.delete("courses", where, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }
        // Observers are notified only when at least one row was removed.
        if (rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String where, @Nullable String[] whereArgs) {
        // The item case overwrites the caller's selection with the parsed course_id before handing
        // off to updateCourse.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case COURSES:
                return updateCourse(uri, values, where, whereArgs);
            case COURSES_ID:
                where = "course_id" + "=?";
                whereArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateCourse(uri, values, where, whereArgs);
            default:
                throw new IllegalArgumentException("Update is not supported for " + uri);
        }
    }

    /**
     * Each of the three fields may be left out, but a key present with a null value throws, and an
     * empty set returns 0 before the database is opened, since SQLiteDatabase.update throws for
     * empty values.
     */
    public final int updateCourse(@NonNull Uri uri, ContentValues values, String where, String[] whereArgs) {

        if(values.containsKey("course_id")){
            if(values.getAsString("course_id") == null){
                throw new IllegalArgumentException("Course requires a course id");
            }
        }
        if(values.containsKey("course_string")){
            if(values.getAsString("course_string") == null){
                throw new IllegalArgumentException("Course requires data string");
            }
        }
        if(values.containsKey("course_date")){
            if(values.getAsString("course_date") == null){
                throw new IllegalArgumentException("Course requires a date");
            }
        }
        if (values.size() == 0) {
            return 0;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsUpdated = db.update("courses", values, where, whereArgs);
        // The notification goes out only when a row actually changed.
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }
}
