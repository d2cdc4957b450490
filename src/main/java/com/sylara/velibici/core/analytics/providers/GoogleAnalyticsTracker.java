/*
 * Sends analytics events to a Google Analytics tracker, either as screen views or as click and
 * contract-selection events. Callbacks for favorite count, auto-refresh, install and update times
 * and widget count only update cached fields. Every hit sent afterwards carries those cached
 * values as custom dimensions 1 to 5, plus the favorite count as custom metric 1. A hit sent
 * before a value arrives carries the field default, 0 or false.
 */
package com.sylara.velibici.core.analytics.providers;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sylara.velibici.core.analytics.ListenerRegistry;

public class GoogleAnalyticsTracker implements ListenerRegistry.Listener {

    /**
     * The screen name set on this tracker stays on it, so event hits sent after a screen view also
     * carry the last screen name.
     */
    private final Tracker tracker;

    // cache of different informations
    private int favoriteCount;
    private boolean autoRefresh;
    private long firstInstallTime;
    private long lastUpdateTime;
    private int widgetCount;

    public GoogleAnalyticsTracker(Context context) {
        this.tracker = GoogleAnalytics.getInstance(context)
                .newTracker("UA-00000000-0");
    }

    @Override
    public void onStationListOpened() {
        sendScreen("list_station");
    }

    @Override
    public void onFavoriteCountChanged(int favoriteCount) {
        // Only cached here; the value goes out with the next screen view or event.
        this.favoriteCount = favoriteCount;
    }

    @Override
    public void onFirstInstallTimeChanged(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    @Override
    public void onClick(String eventName) {
        sendHit(new HitBuilders.EventBuilder()
                .setCategory("click")
                .setAction("click")
                .setLabel(eventName));
    }

    @Override
    public void onContractChanged(String contractId, boolean fromLocationChanged) {
        sendHit(new HitBuilders.EventBuilder()
                .setCategory("contract_select")
                .setAction(fromLocationChanged ? "from_location_changed" : "other")
                .setLabel(contractId));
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
        // StatsReporter pushes this on every report, so the cached value reflects the latest
        // report.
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

    @Override
    public void onDrawerClosed() {
        // Matches AnswersTracker: a closed station drawer counts as a map screen view.
        onMapOpened();
    }

    /**
     * Sets the screen name before sending so the view is attributed to it, and fills the same
     * custom slots as sendHit so screens and events carry the same values.
     */
    private void sendScreen(String screenName) {
        tracker.setScreenName(screenName);
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        screenViewBuilder.setCustomMetric(1, favoriteCount);
        // The favorite count is sent twice, as a metric for totals and as a dimension for
        // grouping; for example 3 becomes metric 3 and dimension "3".
        screenViewBuilder.setCustomDimension(1, String.valueOf(favoriteCount));
        screenViewBuilder.setCustomDimension(2, String.valueOf(autoRefresh));
        // Times go out as raw millisecond numbers in decimal text, not as formatted dates.
        screenViewBuilder.setCustomDimension(3, String.valueOf(firstInstallTime));
        screenViewBuilder.setCustomDimension(4, String.valueOf(lastUpdateTime));
        screenViewBuilder.setCustomDimension(5, String.valueOf(widgetCount));
        tracker.send(screenViewBuilder.build());
    }

    /**
     * Callers set category, action and label; this adds the shared custom values and sends the
     * built event.
     */
    private void sendHit(HitBuilders.EventBuilder hitBuilder) {
        hitBuilder.setCustomMetric(1, favoriteCount);
        hitBuilder.setCustomDimension(1, String.valueOf(favoriteCount));
        hitBuilder.setCustomDimension(2, String.valueOf(autoRefresh));
        hitBuilder.setCustomDimension(3, String.valueOf(firstInstallTime));
        hitBuilder.setCustomDimension(4, String.valueOf(lastUpdateTime));
        hitBuilder.setCustomDimension(5, String.valueOf(widgetCount));
        tracker.send(hitBuilder.build());
    }
}
