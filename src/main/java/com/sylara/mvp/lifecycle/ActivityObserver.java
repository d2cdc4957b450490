/*
 * Forwards the lifecycle events of one Activity to a LifecycleCallbacks target. It registers
 * itself with the Activity's Application, which reports events for every activity, and keeps only
 * those whose Activity is the watched instance. The target is held weakly, so forwarding stops
 * quietly once the target is collected. After forwarding onDestroy it unregisters itself and drops
 * both references. detach can also be called earlier to stop forwarding.
 */
package com.sylara.mvp.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ActivityObserver implements Application.ActivityLifecycleCallbacks {

    /**
     * Weak so that the observer, which stays reachable while registered with the Application, does
     * not by itself keep the target reachable.
     */
    private WeakReference<LifecycleCallbacks> callbacks;
    /**
     * A strong reference is needed for the identity check and for unregistering; detach clears it.
     */
    private Activity activity;

    /**
     * Returns null instead of an observer when either argument is null, so callers must handle a
     * null result.
     */
    public static ActivityObserver create(Activity activity, LifecycleCallbacks callbacks) {
        if (activity == null || callbacks == null) {
            return null;
        }
        return new ActivityObserver(activity, callbacks);
    }

    private ActivityObserver(Activity activity, LifecycleCallbacks callbacks) {
        this.callbacks = new WeakReference<LifecycleCallbacks>(callbacks);
        this.activity = activity;
        Application application = this.activity.getApplication();
        // If the Activity has no Application, nothing is registered and no events are ever
        // forwarded.
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * A second call finds activity null, skips unregistering and only clears the fields again.
     */
    public void detach() {
        if (activity != null && activity.getApplication() != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
        activity = null;
        callbacks = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every onActivity method uses the same guard: only the watched instance, then only if
        // detach has not nulled callbacks and the target is still reachable.
        if (isCurrentActivity(activity)) {
            if (callbacks != null) {
                final LifecycleCallbacks lifecycleCallbacks = callbacks.get();
                if (lifecycleCallbacks != null) {
                    lifecycleCallbacks.onCreate(savedInstanceState);
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isCurrentActivity(activity)) {
            if (callbacks != null) {
                final LifecycleCallbacks lifecycleCallbacks = callbacks.get();
                if (lifecycleCallbacks != null) {
                    lifecycleCallbacks.onStart();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isCurrentActivity(activity)) {
            if (callbacks != null) {
                final LifecycleCallbacks lifecycleCallbacks = callbacks.get();
                if (lifecycleCallbacks != null) {
                    lifecycleCallbacks.onResume();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isCurrentActivity(activity)) {
            if (callbacks != null) {
                final LifecycleCallbacks lifecycleCallbacks = callbacks.get();
                if (lifecycleCallbacks != null) {
                    lifecycleCallbacks.onPause();
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isCurrentActivity(activity)) {
            if (callbacks != null) {
                final LifecycleCallbacks lifecycleCallbacks = callbacks.get();
                if (lifecycleCallbacks != null) {
                    lifecycleCallbacks.onStop();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (isCurrentActivity(activity)) {
            if (callbacks != null) {
                final LifecycleCallbacks lifecycleCallbacks = callbacks.get();
                if (lifecycleCallbacks != null) {
                    lifecycleCallbacks.onSaveInstanceState(outState);
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isCurrentActivity(activity)) {
            if (callbacks != null) {
                final LifecycleCallbacks lifecycleCallbacks = callbacks.get();
                if (lifecycleCallbacks != null) {
                    lifecycleCallbacks.onDestroy();
                }
            }
            // Detaching here ends forwarding after the last event and releases the Activity.
            detach();
        }
    }

    /**
     * Compares references, not equals, so a recreated Activity of the same class does not match.
     */
    private boolean isCurrentActivity(Activity activity) {
        return this.activity == activity;
    }
}
