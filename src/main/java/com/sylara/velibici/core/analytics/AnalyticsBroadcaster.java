/*
 * Fans each analytics event out to every listener currently held by ListenerRegistry, calling the
 * matching callback with the same arguments. These methods keep no state. A listener registered
 * after a call misses that event. An exception thrown by one listener ends the loop before later
 * listeners are reached.
 */
package com.sylara.velibici.core.analytics;

import com.sylara.velibici.core.analytics.ListenerRegistry.Listener;

import static com.sylara.velibici.core.analytics.ListenerRegistry.getListeners;

public class AnalyticsBroadcaster {

    public static void notifyFavoriteCountChanged(int count) {
        for (Listener listener : getListeners()) {
            listener.onFavoriteCountChanged(count);
        }
    }

    public static void notifyAutoRefreshChanged(boolean isChecked) {
        for (Listener listener : getListeners()) {
            listener.onAutoRefreshChanged(isChecked);
        }
    }

    public static void notifyContractChanged(String contractId, boolean fromLocationChanged) {
        for (Listener listener : getListeners()) {
            listener.onContractChanged(contractId, fromLocationChanged);
        }
    }

    public static void notifyClick(String eventName) {
        for (Listener listener : getListeners()) {
            listener.onClick(eventName);
        }
    }

}
