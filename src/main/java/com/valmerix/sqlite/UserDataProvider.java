/*
 * Serves one stored string from shared preferences as a single-row cursor: onCreate opens the
 * preferences file, and query returns the saved value for the one registered URI. getType reports
 * an item type for that URI, while insert, delete and update change nothing and report a null URI
 * or zero rows.
 */
package com.valmerix.sqlite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UserDataProvider extends ContentProvider {
    /**
     * Set in onCreate, which has to run before query reads from it.
     */
    public SharedPreferences preferences;

    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int USER_DATA = 101;

    static {
        // matching to return string user data
        uriMatcher.addURI("com.valmerix.rrbje.userdata", "user_data", USER_DATA);
    }

    @Override
    public final boolean onCreate() {
        // Returns false when no context is attached, leaving preferences unset.
        if (getContext() == null) return false;
        preferences = getContext().getSharedPreferences("com.valmerix.rrbjeuser_data", Context.MODE_PRIVATE);
        return true;
    }

    @Nullable
    @Override
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        switch(uriMatcher.match(uri)) {
            case USER_DATA:
                // One column, data_saved, holding exactly one row; projection, selection and sort
                // order are not used.
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{"data_saved"});
                // When the key is absent the default is returned, so the row exists either way.
                matrixCursor.addRow(new String[]{preferences.getString("prefs_user_data", "")});
                return matrixCursor;
        }
        throw new IllegalArgumentException("Cannot query unknown URI "+uri);
    }

    @Nullable
    @Override
    public final String getType(@NonNull Uri uri) {
        int uriMatch = uriMatcher.match(uri);
        if (uriMatch==USER_DATA) {
            // Item type, since the cursor built in query holds a single row.
            return "vnd.android.cursor.item/com.valmerix.rrbje.userdata/user_data";
        }
        throw new IllegalStateException("Unknown URI "+uri+" with match "+uriMatch);
    }

    @Nullable
    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Writes are accepted but ignored: nothing is stored and no observers are notified.
        return null;
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
