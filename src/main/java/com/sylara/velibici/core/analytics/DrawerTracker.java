/*
 * Turns drawer open and close callbacks into analytics events by checking which drawer view moved,
 * then fanning the event out to the registered listeners. Opening the station list or the settings
 * drawer sends its own event. Closing sends onDrawerClosed only for the station list, and both
 * trackers shown treat that as returning to the map.
 */
package com.sylara.velibici.core.analytics;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.sylara.velibici.core.analytics.ListenerRegistry.Listener;
import com.sylara.velibici.ui.view.SettingView;
import com.sylara.velibici.ui.view.StationListView;

import java.util.List;

import static com.sylara.velibici.core.analytics.ListenerRegistry.getListeners;

public class DrawerTracker implements DrawerLayout.DrawerListener {

    // drawer opened
    @Override
    public void onDrawerOpened(View view) {
        // Fetched once so either branch iterates the same registry list; a view of any other type
        // sends nothing.
        List<ListenerRegistry.Listener> listeners = getListeners();
        if (view instanceof StationListView) {
            for (Listener listener : listeners) {
                listener.onStationListOpened();
            }
        } else if (view instanceof SettingView) {
            for (Listener listener : listeners) {
                listener.onSettingsOpened();
            }
        }
    }

    /**
     * Slide progress and state changes are not reported to listeners.
     */
    @Override
    public void onDrawerSlide(View view, float slideOffset) {

    }

    // drawer closed
    @Override
    public void onDrawerClosed(View view) {
        List<ListenerRegistry.Listener> listeners = getListeners();
        if (view instanceof StationListView) {
            for (Listener listener : listeners) {
                listener.onDrawerClosed();
            }
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
