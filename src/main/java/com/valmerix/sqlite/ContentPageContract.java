/*
 * Names the content URIs under a second authority, each nested class appending its own path
 * segment, such as questions_offline, to the root URI.
 */
package com.valmerix.sqlite;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ContentPageContract {
    public static final String AUTHORITY = "com.valmerix.rrbjecontent_page";
    public static final Uri contentUri = Uri.parse("content://"+AUTHORITY);

    public static final class ContentPageOffline implements BaseColumns {
        public static final Uri contentUri = Uri.withAppendedPath(ContentPageContract.contentUri, "content_page_offline");
    }

    /**
     * Unlike its siblings, this class does not implement BaseColumns, so it inherits no _ID or
     * _COUNT column names.
     */
    public static final class DiscussOffline {
        public static final Uri contentUri = Uri.withAppendedPath(ContentPageContract.contentUri, "discuss_offline");
    }

    public static final class QuestionsOffline implements BaseColumns {
        public static final Uri contentUri = Uri.withAppendedPath(ContentPageContract.contentUri, "questions_offline");
    }
}
