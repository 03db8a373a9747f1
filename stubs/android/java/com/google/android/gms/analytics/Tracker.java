// Stand-in written for this project: a plain replacement of Google Play services' Tracker (an analytics service, not available here).
package com.google.android.gms.analytics;

/** A tracker that records nothing; the app only holds on to it. */
public class Tracker {
}
