// Stand-in written for this project: a plain replacement of Google Play services' GoogleAnalytics (an analytics service, not available here).
package com.google.android.gms.analytics;

import android.content.Context;

/** Hands out trackers that record nothing. */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
