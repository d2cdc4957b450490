/*
 * Forwards analytics events to an Answers instance as custom events or content-view events, each
 * with a fixed name and one or two attributes. It keeps no state of its own. Install and update
 * times are ignored, and closing the station drawer is logged as opening the map.
 */
package com.sylara.velibici.core.analytics.providers;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.sylara.velibici.core.analytics.ListenerRegistry;

public class AnswersTracker implements ListenerRegistry.Listener {

    /**
     * CrashReporting supplies Answers.getInstance() right after Fabric.with has started the kit.
     */
    private final Answers answers;

    public AnswersTracker(Answers answers) {
        this.answers = answers;
    }

    @Override
    public void onFavoriteCountChanged(int favoriteCount) {
        answers.logCustom(new CustomEvent("Add/Remove Favorite")
                .putCustomAttribute("Favorite Count", favoriteCount));
    }

    @Override
    public void onAutoRefreshChanged(boolean isChecked) {
        // The boolean is sent as the string ON or OFF, so the attribute groups as a category.
        answers.logCustom(new CustomEvent("Change Mode Refresh")
                .putCustomAttribute("Mode auto-refresh", isChecked ? "ON" : "OFF"));
    }

    /**
     * Install and update times are sent only in StatsReporter's own request, so they are dropped
     * here.
     */
    @Override
    public void onFirstInstallTimeChanged(long firstInstallTime) {

    }

    @Override
    public void onClick(String eventName) {
        answers.logCustom(new CustomEvent("Click")
                .putCustomAttribute("Event Name", eventName));
    }

    /**
     * The event records whether the change came from a location change, along with the contract
     * id.
     */
    @Override
    public void onContractChanged(String contractId, boolean fromLocationChanged) {
        answers.logCustom(new CustomEvent("Change Contract")
                .putCustomAttribute("From", fromLocationChanged ?
                        "Location changed" : "Other")
                .putCustomAttribute("Contract", contractId));
    }

    @Override
    public void onStationListOpened() {
        // Name, type and id together identify the screen; both drawers share the Menu Open type so
        // they group together.
        answers.logContentView(new ContentViewEvent()
                .putContentName("Menu List station open")
                .putContentType("Menu Open")
                .putContentId("drawer-open-list"));
    }

    @Override
    public void onSettingsOpened() {
        answers.logContentView(new ContentViewEvent()
                .putContentName("Menu Settings open")
                .putContentType("Menu Open")
                .putContentId("drawer-open-setting"));
    }

    @Override
    public void onDrawerClosed() {
        // A closed station drawer shows the map again, so it is logged as a map view.
        onMapOpened();
    }

    @Override
    public void onWidgetCountChanged(int widgetCount) {
        // StatsReporter calls this on every report, so an event is logged each time even if the
        // count is unchanged.
        answers.logCustom(new CustomEvent("Widget Count Update")
                .putCustomAttribute("Widget Count", widgetCount));
    }

    @Override
    public void onLastUpdateTimeChanged(long lastUpdateTime) {

    }

    @Override
    public void onMapOpened() {
        answers.logContentView(new ContentViewEvent()
                .putContentName("Map")
                .putContentType("Map")
                .putContentId("map-open"));
    }
}
