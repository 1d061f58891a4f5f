/*
 * Keeps one lazily created Google Analytics tracker for the whole application.
 */
package com.lorlero.cuber;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class SquaresApplication extends Application {

    private Tracker mTracker;

    /**
     * synchronized, so concurrent first calls create only one tracker; later calls return the
     * cached one.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("YOUR_ANALYTICS_TRACKER_ID");
        }
        return mTracker;
    }

}
