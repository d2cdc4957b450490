/*
 * Holds the auto-refresh flag in memory. The private constructor, reached through ServiceLocator,
 * reads the flag once from shared preferences, and each real change is written back. Without a
 * preferences object the flag starts enabled and changes live only in memory.
 */
package com.sylara.velibici.core.manager;

import android.content.SharedPreferences;

import com.sylara.velibici.core.analytics.AnalyticsBroadcaster;
import com.sylara.velibici.core.util.PreferencesHolder;
import com.sylara.velibici.core.util.ServiceLocator;

/**
 * The auto-refresh flag, persisted under the preference key "prefAutoRefresh" (on by default).
 * The value is reported to analytics when read at first use and on every change.
 */
public class AutoRefreshSetting {

    private static final String KEY = "prefAutoRefresh";

    private boolean enabled;

    private AutoRefreshSetting() {
        final SharedPreferences preferences = PreferencesHolder.getInstance().getPreferences();
        // Both a missing preferences object and a missing key give true.
        enabled = preferences == null || preferences.getBoolean(KEY, true);
        AnalyticsBroadcaster.notifyAutoRefreshChanged(enabled);
    }

    public static AutoRefreshSetting getInstance() {
        return ServiceLocator.get(AutoRefreshSetting.class);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // Setting the current value returns early, so nothing is written and analytics gets no
        // duplicate event.
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        final SharedPreferences preferences = PreferencesHolder.getInstance().getPreferences();
        if (preferences != null) {
            preferences.edit().putBoolean(KEY, enabled).apply();
        }
        AnalyticsBroadcaster.notifyAutoRefreshChanged(enabled);
    }
}
