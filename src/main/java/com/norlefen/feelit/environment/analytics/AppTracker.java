/*
 * Sends a screen-view hit for a given page name through the analytics tracker held by the current
 * activity's application object. Callers reach it through a lazily created shared instance.
 */
package com.norlefen.feelit.environment.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norlefen.feelit.Feelit;
import com.norlefen.feelit.environment.Enviroment;

public class AppTracker {

    public static AppTracker INSTANCE = null;
    public boolean isDebugModeActive = false;

    private static final String TAG = "AppTracker";

    public static AppTracker getInstance() {
        if (INSTANCE == null)
            INSTANCE = new AppTracker();
        return INSTANCE;
    }

    public void trackPage(String page) {
        // Get tracker.
        Tracker t = ((Feelit) Enviroment.getActivity().getApplication()).getAnalyticsTracker();
        // Set screen name.
        t.setScreenName(page);
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        // Clears the screen name after sending, so later hits on this tracker are not tagged with
        // this page.
        t.setScreenName(null);
    }
}
