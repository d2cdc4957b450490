package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Google Analytics: records and logs each hit instead of sending it. */
public final class Tracker {

    /** Every hit any tracker was sent, oldest first. */
    public static final List<Map<String, String>> SENT = new ArrayList<>();

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("tid", trackingId);
        if (screenName != null) {
            // The real tracker keeps the screen name under "&cd".
            hit.put("cd", screenName);
        }
        SENT.add(hit);
        Log.i("GoogleAnalytics", "hit " + hit);
    }
}
