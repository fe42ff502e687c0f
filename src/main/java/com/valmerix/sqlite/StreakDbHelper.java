/*
 * Declares one daily streak table from the contract's names: a TEXT date column and three INTEGER
 * columns for duration, streak and longest streak. The spec keeps the name(columns) shape that
 * TablesDbHelper splits on.
 */
package com.valmerix.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valmerix.sqlite.StreakContract.DailyStreaks;

public class StreakDbHelper extends TablesDbHelper {
    public StreakDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, DailyStreaks.TABLE_NAME + "(" + DailyStreaks.COLUMN_DATE + " TEXT, "
                + DailyStreaks.COLUMN_DURATION + " INTEGER, " + DailyStreaks.COLUMN_STREAK + " INTEGER, "
                + DailyStreaks.COLUMN_LONGEST + " INTEGER)");
    }
}
