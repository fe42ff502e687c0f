/*
 * Declares three offline tables, each holding one TEXT data column. The caller chooses the file
 * name and version, and TablesDbHelper adds the _id key.
 */
package com.valmerix.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ActivityFeedDbHelper extends TablesDbHelper {
    public ActivityFeedDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version,
                "offline_feed(feed_data TEXT)",
                "offline_doc_video(doc_video_data TEXT)",
                "offline_question(question_data TEXT)");
    }
}
