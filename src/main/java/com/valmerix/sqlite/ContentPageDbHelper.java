/*
 * Fixes the file name and version 1 and declares three tables, each a TEXT key column beside a
 * TEXT data column; while the version stays 1, onUpgrade never runs.
 */
package com.valmerix.sqlite;

import android.content.Context;

public class ContentPageDbHelper extends TablesDbHelper {
    public ContentPageDbHelper(Context context) {
        super(context, "offline_content_page.db", null, 1,
                "offline_content(content_id TEXT, content_page_data TEXT)",
                "offline_discuss_list(list_name TEXT, list_data TEXT)",
                "offline_question_list(post_id TEXT, post_data TEXT)");
    }
}
