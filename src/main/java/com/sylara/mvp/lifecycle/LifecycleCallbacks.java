package com.sylara.mvp.lifecycle;

import android.os.Bundle;

/**
 * Activity lifecycle hooks. ActivityObserver calls them only for the single activity it was
 * created with, and onDestroy is the last call it makes.
 */
public interface LifecycleCallbacks {

    /**
     * Called via {@link Activity} onCreate
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * Called via {@link Activity} onResume
     */
    void onResume();

    /**
     * Called via {@link Activity} onStart
     */
    void onStart();

    /**
     * Called via {@link Activity} onSaveInstanceState
     *
     * @param outState The bundle to save data into.
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * Called via {@link Activity} onStop
     */
    void onStop();

    /**
     * Called via {@link Activity} onPause
     */
    void onPause();

    /**
     * Called via {@link Activity} onDestroy
     */
    void onDestroy();
}
