/*
 * Exposes the daily streak table through a content provider. A URI matcher sends the list path and
 * the per-date path to branches of query, insert, update and delete, which run against a database
 * from the StreakDbHelper built in onCreate. A per-date URI replaces any caller selection with an
 * equality match on its last path segment, while the list URI passes the caller's selection
 * through. Inserts are accepted only on the list URI and need date, duration, streak count and
 * longest streak. Successful writes notify observers of the request URI, and query cursors
 * register on that URI to receive them.
 */
package com.valmerix.sqlite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StreakProvider extends ContentProvider {
    /**
     * Created in onCreate; query, insert, update and delete each open their database from this
     * helper, so they need onCreate to have run first.
     */
    public StreakDbHelper dbHelper;

    /**
     * Shared static matcher; the static block registers both patterns once, when the class loads.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Match code for the table as a whole: the path with no further segment.
     */
    private static final int STREAKS = 100;
    // a single day, addressed by its date as the last path segment
    private static final int STREAK_DATE = 101;

    static {
        uriMatcher.addURI(StreakContract.AUTHORITY, StreakContract.DailyStreaks.PATH, STREAKS);
        // The * wildcard matches exactly one segment, so daily_streaks/abc gives STREAK_DATE,
        // daily_streaks alone gives STREAKS, and daily_streaks/a/b matches neither.
        uriMatcher.addURI(StreakContract.AUTHORITY, StreakContract.DailyStreaks.PATH+"/*", STREAK_DATE);
    }

    @Override
    public final boolean onCreate() {
        // The helper receives the contract's database name and version; returning true reports
        // that the provider loaded.
        dbHelper = new StreakDbHelper(getContext(), StreakContract.DATABASE_NAME, null, StreakContract.DATABASE_VERSION);
        return true;
    }

    @Nullable
    @Override
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor;
        int uriMatch = uriMatcher.match(uri);
        switch (uriMatch) {
            case STREAK_DATE:
                // Ignores the caller's selection and selectionArgs: the date comes from the last
                // path segment and is bound as an argument rather than joined into the SQL.
                cursor = database.query(StreakContract.DailyStreaks.TABLE_NAME, projection, StreakContract.DailyStreaks.COLUMN_DATE+"=?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case STREAKS:
                // The list URI forwards the caller's filter unchanged, so a null selection returns
                // every row.
                cursor = database.query(StreakContract.DailyStreaks.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Cannot query unknown URI "+uri);
        }
        // Registering the request URI lets the notifyChange calls in insert, update and delete
        // tell this cursor its data changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public final String getType(@NonNull Uri uri) {
        // Maps each match code to the contract's MIME types; an unmatched URI raises
        // IllegalStateException instead of returning null.
        int uriMatch = uriMatcher.match(uri);
        switch (uriMatch) {
            case STREAKS:
                return StreakContract.DailyStreaks.CONTENT_LIST_TYPE;
            case STREAK_DATE:
                return StreakContract.DailyStreaks.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalStateException("Unknown URI "+uri+" with match "+uriMatch);
        }
    }

    @Nullable
    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        int uriMatch = uriMatcher.match(uri);
        switch (uriMatch) {
            case STREAKS:
                // check that values have required stuff
                String date = values.getAsString(StreakContract.DailyStreaks.COLUMN_DATE);
                if (date==null) {
                    throw new IllegalArgumentException("Streaks require a date");
                }
                // Each required column is read with its typed getter, so a value that cannot
                // convert, such as a non-numeric duration string, reads as null and is rejected
                // just like a missing key.
                Long duration = values.getAsLong(StreakContract.DailyStreaks.COLUMN_DURATION);
                if (duration==null){
                    throw new IllegalArgumentException("Streaks require a duration in seconds");
                }
                Integer currentStreak = values.getAsInteger(StreakContract.DailyStreaks.COLUMN_STREAK);
                if (currentStreak==null) {
                    throw new IllegalArgumentException("Insert query requires a streak count");
                }
                Integer longest = values.getAsInteger(StreakContract.DailyStreaks.COLUMN_LONGEST);
                if (longest==null) {
                    throw new IllegalArgumentException("Insert query requires longest streak count as well");
                }
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                // Yields the new rowid, or -1 when SQLite rejects the row, e.g. on a constraint
                // violation; that case is logged and null is returned instead of throwing.
                long index = database.insert(StreakContract.DailyStreaks.TABLE_NAME, null, values);
                if (index==-1) {
                    Log.e("StreakProvider", "Failed to insert row for "+uri);
                    return null;
                } else {
                    // Notifies only after a successful insert; the URI returned below matches
                    // STREAK_DATE, so callers can pass it straight to query, update or delete.
                    getContext().getContentResolver().notifyChange(uri, null);
                    // Appends the new row's date, e.g. .../daily_streaks/2026-12-14.
                    return uri.buildUpon().appendPath(date).build();
                }
            default:
                throw new IllegalArgumentException("Insertion is not supported for "+uri);
        }
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int rowsDeleted;
        int uriMatch = uriMatcher.match(uri);
        switch (uriMatch) {
            case STREAK_DATE:
                // Same date filter as query; every row whose date equals the segment is removed,
                // so rows sharing a date all go together.
                rowsDeleted = database.delete(StreakContract.DailyStreaks.TABLE_NAME, StreakContract.DailyStreaks.COLUMN_DATE+"=?", new String[]{uri.getLastPathSegment()});
                break;
            case STREAKS:
                // With a null selection, SQLiteDatabase.delete removes every row in the table.
                rowsDeleted = database.delete(StreakContract.DailyStreaks.TABLE_NAME, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Deletion is not supported for "+uri);
        }
        // Skips the notification when nothing matched, e.g. deleting an absent date returns 0 and
        // leaves observers undisturbed.
        if (rowsDeleted!=0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        int uriMatch = uriMatcher.match(uri);
        switch (uriMatch) {
            case STREAK_DATE:
                // Reassigns the parameters so the per-date path overrides whatever filter the
                // caller sent, then shares updateStreaks with the list path.
                selection = StreakContract.DailyStreaks.COLUMN_DATE+"=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                return updateStreaks(uri, values, selection, selectionArgs);
            case STREAKS:
                return updateStreaks(uri, values, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Update is not supported for "+uri);
        }
    }

    /**
     * Unlike insert, only keys that are present are checked: a date or duration may be left out,
     * but if included must convert to a non-null string or long; streak counts are not checked.
     */
    public final int updateStreaks(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs){
        if (contentValues.containsKey(StreakContract.DailyStreaks.COLUMN_DATE) && contentValues.getAsString(StreakContract.DailyStreaks.COLUMN_DATE)==null) {
            throw new IllegalArgumentException("Streaks require a date");
        }
        if (contentValues.containsKey(StreakContract.DailyStreaks.COLUMN_DURATION) && contentValues.getAsLong(StreakContract.DailyStreaks.COLUMN_DURATION)==null) {
            throw new IllegalArgumentException("Streaks require duration in seconds");
        }
        // An empty update returns 0 before opening the database, since SQLiteDatabase.update
        // rejects empty values.
        if (contentValues.size()==0) {
            return 0;
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int rowsUpdated = database.update(StreakContract.DailyStreaks.TABLE_NAME, contentValues, selection, selectionArgs);
        // Notifies with the request URI, which for a per-date update is that date's own URI.
        if (rowsUpdated!=0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }
}
