/*
 * Holds the process-wide list of analytics listeners that the broadcaster, the drawer tracker and
 * the stats reporter iterate. Listeners are appended in registration order and never removed, so
 * registering the same instance twice makes it receive every event twice.
 */
package com.sylara.velibici.core.analytics;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {

    /**
     * getListeners hands out this list itself rather than a copy, so callers see every later
     * registration.
     */
    private static final List<Listener> listeners = new ArrayList<>();

    public static void register(Listener listener) {
        listeners.add(listener);
    }

    public static List<Listener> getListeners() {
        return listeners;
    }

    /**
     * Implementations must provide every callback; the trackers shown leave the ones they ignore
     * empty.
     */
    public interface Listener {

        void onStationListOpened();

        // When a favorite is added or removed
        void onFavoriteCountChanged(int favoriteCount);

        void onFirstInstallTimeChanged(long firstInstallTime);

        void onClick(String eventName);

        void onContractChanged(String contractId, boolean fromLocationChanged);

        void onAutoRefreshChanged(boolean isChecked);

        void onSettingsOpened();

        void onWidgetCountChanged(int widgetCount);

        void onLastUpdateTimeChanged(long lastUpdateTime);

        void onDrawerClosed();

        void onMapOpened();
    }
}
