package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/** Stand-in for Answers (an analytics service): records and logs each event, sends nothing. */
public class Answers extends Kit {

    /** Every event any instance was given, oldest first. */
    public static final List<Object> LOGGED = new ArrayList<>();

    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    public void logContentView(ContentViewEvent event) {
        log(event);
    }

    private void log(Object event) {
        LOGGED.add(event);
        Log.i("Answers", event.toString());
    }
}
