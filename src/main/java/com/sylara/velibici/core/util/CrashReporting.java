/*
 * Starts Fabric with crash reporting and Answers, then registers an AnswersTracker that uses the
 * shared Answers instance. Fabric.with must come first, so that Answers.getInstance returns the
 * kit it just started.
 */
package com.sylara.velibici.core.util;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.sylara.velibici.core.analytics.ListenerRegistry;
import com.sylara.velibici.core.analytics.providers.AnswersTracker;

import io.fabric.sdk.android.Fabric;

public class CrashReporting {

    public static void init(Application application) {
        Fabric.with(application, new Crashlytics(), new Answers());
        ListenerRegistry.register(new AnswersTracker(Answers.getInstance()));
    }

}
