package com.valmerix.sqlite;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class StreakContract {
    public static final String AUTHORITY = "com.valmerix.rrbje_streak_data";

    /**
     * Passed with DATABASE_NAME to StreakDbHelper in StreakProvider.onCreate.
     */
    public static final int DATABASE_VERSION = 6;
    public static final String DATABASE_NAME = "daily_streaks.db";

    public static final Uri contentUri = Uri.parse("content://"+AUTHORITY);

    public StreakContract() {}

    public static final class DailyStreaks implements BaseColumns {
        // URI path segment; the rows themselves live in TABLE_NAME
        public static final String PATH = "daily_streaks";

        public static final Uri contentUri = Uri.withAppendedPath(StreakContract.contentUri, PATH);

        /**
         * Built as vnd.android.cursor.dir/com.valmerix.rrbje_streak_data/daily_streaks. getType
         * returns the list type for the list URI and the item type for the per-date URI.
         */
        public static final String CONTENT_LIST_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY + "/" + PATH;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY + "/" + PATH;

        /**
         * SQL uses this table name, while URIs use PATH; the two differ.
         */
        public static final String TABLE_NAME = "user_streaks";
        /**
         * The per-date URI matches this column by exact string equality with its last segment.
         */
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_DURATION = "duration";
        public static final String COLUMN_STREAK = "streak_count";
        public static final String COLUMN_LONGEST = "longest_streak";
    }
}
