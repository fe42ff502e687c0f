/*
 * Holds the content URI for the courses path, appended to the root URI built from this authority.
 */
package com.valmerix.sqlite;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CourseContract {
    public static final String AUTHORITY = "com.valmerix.rrbje";
    public static final Uri contentUri = Uri.parse("content://"+AUTHORITY);

    public static final class Courses implements BaseColumns {
        public static final Uri contentUri = Uri.withAppendedPath(CourseContract.contentUri, "courses");
    }
}
