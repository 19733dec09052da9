// Stand-in for Google Analytics v4 (com.google.android.gms.analytics): play-services-analytics 17
// lacks the implementation and 8.4.0 fails at run time against play-services-basement 18. Only the
// members this app calls; no hits are sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * No hits are sent either way, so there is nothing to stop.
     */
    public void setAppOptOut(boolean optOut) {
    }
}
