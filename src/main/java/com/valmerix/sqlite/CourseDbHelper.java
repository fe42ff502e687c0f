/*
 * Declares one courses table with three TEXT columns, id, string and date, under the caller's file
 * name and version.
 */
package com.valmerix.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class CourseDbHelper extends TablesDbHelper {
    public CourseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "courses(course_id TEXT, course_string TEXT, course_date TEXT)");
    }
}
