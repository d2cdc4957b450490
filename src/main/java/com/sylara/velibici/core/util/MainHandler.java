/*
 * Posts and cancels delayed tasks on the main thread through one Handler, created lazily and bound
 * to the main looper, in the single instance that ServiceLocator creates. Because the handler uses
 * the main looper, tasks run on the UI thread whichever thread posts them.
 */
package com.sylara.velibici.core.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {

    private Handler handler;

    private MainHandler() {
        // Empty on purpose
    }

    public static MainHandler getInstance() {
        return ServiceLocator.get(MainHandler.class);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    public void cancel(Runnable runnable) {
        // removeCallbacks matches the same Runnable instance, so cancel needs the exact object
        // that was posted.
        getHandler().removeCallbacks(runnable);
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
