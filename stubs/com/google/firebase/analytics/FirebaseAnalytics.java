// Stand-in for Firebase Analytics (the service is not available here): one instance per process that, while
// collection is enabled, writes each event to the log under the tag "FA" instead of sending it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private boolean collectionEnabled = true;
    private long sessionTimeoutMillis = 1800000L;

    public static class Event {
        public static final String POST_SCORE = "post_score";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /**
     * The value is only stored: nothing here ends a session after this idle time, as Firebase
     * does.
     */
    public void setSessionTimeoutDuration(long millis) {
        sessionTimeoutMillis = millis;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled)
            Log.i("FA", "Logging event: " + name + ", params=" + params);
    }
}
