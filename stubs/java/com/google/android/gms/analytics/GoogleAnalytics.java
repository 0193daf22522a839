// Stand-in for Google Analytics (com.google.android.gms.analytics): hits stay in the app, no network.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Makes trackers.
 */
public final class GoogleAnalytics {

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
		return new Tracker(trackingId);
	}
}
