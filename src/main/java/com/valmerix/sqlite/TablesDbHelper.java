/*
 * Lets each subclass declare its tables as text specs only. SQLiteOpenHelper calls onCreate for a
 * new file and onUpgrade when the requested version is above the stored one.
 */
package com.valmerix.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates each table, given as "name(columns)", with an _id key before its columns. A new version
 * drops the tables and creates them again.
 */
class TablesDbHelper extends SQLiteOpenHelper {
    private final String[] tables;

    TablesDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String... tables) {
        super(context, name, factory, version);
        this.tables = tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : tables) {
            // replace swaps every "(", so a spec must hold exactly one: "courses(course_id TEXT)"
            // becomes "CREATE TABLE courses(_id INTEGER PRIMARY KEY AUTOINCREMENT, course_id
            // TEXT)".
            db.execSQL("CREATE TABLE " + table.replace("(", "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : tables) {
            // The table name is the text before the first "(", which is "courses" in the example
            // above. A spec without "(" gives indexOf -1, and substring throws. Every row is lost
            // on upgrade.
            db.execSQL("DROP TABLE IF EXISTS " + table.substring(0, table.indexOf('(')));
        }
        onCreate(db);
    }
}
