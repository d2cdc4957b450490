package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/** Stand-in for Crashlytics (a crash-reporting service): logs what it is given, sends nothing. */
public class Crashlytics extends Kit {

    /**
     * Real Crashlytics records this as a non-fatal report.
     */
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
