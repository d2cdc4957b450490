package com.sylara.velibici.core.analytics.providers;

import android.content.Context;

import com.google.android.gms.analytics.b;
import com.google.android.gms.analytics.c;
import com.google.android.gms.analytics.e;
import com.sylara.velibici.core.analytics.ListenerRegistry;

/**
 * Screens and hits are sent at once. Favorite count, auto-refresh, install time, update time and
 * widget count are only cached, and they go along with every later screen or hit.
 */
public class GoogleAnalyticsTracker implements ListenerRegistry.Listener {

    private final e tracker;

    // cache of different informations
    private int favoriteCount;
    private boolean autoRefresh;
    private long firstInstallTime;
    private long lastUpdateTime;
    private int widgetCount;

    /**
     * The tracker is created once per instance. AppInitializer registers a single instance for the
     * process.
     */
    public GoogleAnalyticsTracker(Context context) {
        this.tracker = b.a(context)
                .a("UA-00000000-0");
    }

    @Override
    public void onStationListOpened() {
        sendScreen("list_station");
    }

    @Override
    public void onFavoriteCountChanged(int favoriteCount) {
        // Only cached: the new value is reported with the next screen or hit, not on its own.
        this.favoriteCount = favoriteCount;
    }

    @Override
    public void onFirstInstallTimeChanged(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    @Override
    public void onClick(String eventName) {
        sendHit(new c.a_2()
                .a("click")
                .b("click")
                .c(eventName));
    }

    @Override
    public void onContractChanged(String contractName, boolean fromLocationChanged) {
        sendHit(new c.a_2()
                .a("contract_select")
                .b(fromLocationChanged ? "from_location_changed" : "other")
                .c(contractName));
    }

    @Override
    public void onAutoRefreshChanged(boolean isChecked) {
        this.autoRefresh = isChecked;
    }

    @Override
    public void onSettingsOpened() {
        sendScreen("setting");
    }

    @Override
    public void onWidgetCountChanged(int widgetCount) {
        this.widgetCount = widgetCount;
    }

    @Override
    public void onLastUpdateTimeChanged(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public void onMapOpened() {
        sendScreen("map");
    }

    /**
     * Closing the drawer reveals the map, so it is counted as a map view.
     */
    @Override
    public void onDrawerClosed() {
        onMapOpened();
    }

    /**
     * Until their callbacks first fire, the cached fields still hold their defaults of 0 or false,
     * and those defaults are sent.
     */
    private void sendScreen(String screenName) {
        tracker.a(screenName);
        c.c_2 screenName1 = new c.c_2();
        screenName1.a(1, favoriteCount);
        screenName1.a(1, String.valueOf(favoriteCount));
        screenName1.a(2, String.valueOf(autoRefresh));
        screenName1.a(3, String.valueOf(firstInstallTime));
        screenName1.a(4, String.valueOf(lastUpdateTime));
        screenName1.a(5, String.valueOf(widgetCount));
        tracker.a(screenName1.a());
    }

    private void sendHit(c.a_2 hitBuilder) {
        hitBuilder.a(1, favoriteCount);
        hitBuilder.a(1, String.valueOf(favoriteCount));
        hitBuilder.a(2, String.valueOf(autoRefresh));
        hitBuilder.a(3, String.valueOf(firstInstallTime));
        hitBuilder.a(4, String.valueOf(lastUpdateTime));
        hitBuilder.a(5, String.valueOf(widgetCount));
        tracker.a(hitBuilder.a());
    }
}
