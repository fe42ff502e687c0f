/*
 * Defines the content URIs for one provider authority: a root URI parsed from AUTHORITY, and one
 * nested class per table whose contentUri appends that table's path segment to the root.
 */
package com.valmerix.sqlite;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ActivityFeedContract {
    public static final String AUTHORITY = "com.valmerix.rrbjeactivity_feed";
    public static final Uri contentUri = Uri.parse("content://"+AUTHORITY);

    public static final class TimelineQuestion implements BaseColumns {
        public static final Uri contentUri = Uri.withAppendedPath(ActivityFeedContract.contentUri, "timeline_question");
    }

    public static final class TimelineDocVideo implements BaseColumns {
        public static final Uri contentUri = Uri.withAppendedPath(ActivityFeedContract.contentUri, "timeline_doc_video");
    }

    public static final class ActivityFeedOffline implements BaseColumns {
        public static final Uri contentUri = Uri.withAppendedPath(ActivityFeedContract.contentUri, "activity_feed_offline");
    }
}
