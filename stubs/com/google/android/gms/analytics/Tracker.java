package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker, which is not served here: hits are dropped, nothing
 * is sent.
 */
public class Tracker {
    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    /**
     * Sends nothing, unlike the SDK.
     */
    public void send(Map<String, String> hit) {
    }
}
