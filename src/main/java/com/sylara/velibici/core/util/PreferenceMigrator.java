/*
 * Moves settings once from a legacy preferences file into the current managers. If the legacy file
 * holds the auto-refresh key, it sets a fixed starting location, imports favorites with a prefix
 * added, copies the auto-refresh flag and records how many legacy widget entries existed. It then
 * clears every legacy key, so the next launch returns early.
 */
package com.sylara.velibici.core.util;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.sylara.velibici.core.manager.AutoRefreshSetting;
import com.sylara.velibici.core.manager.FavoriteManager;
import com.sylara.velibici.core.manager.LocationTracker;

import java.util.HashSet;
import java.util.Set;

public class PreferenceMigrator {

    public static void migrate(Application application) {
        // Check if an old version was stored
        SharedPreferences preferences = application.getSharedPreferences("preferenceKey", 0);
        // The auto-refresh key marks legacy data; without it nothing is migrated.
        if (!preferences.contains("prefAutoRefresh")) {
            return;
        }
        LocationTracker.getInstance().setLocation(new LatLng(48.864715576171875d, 2.3490140438079834d), 10);
        // Migrate favorites
        migrateFavorites(preferences);
        // Auto refresh
        AutoRefreshSetting autoRefreshSetting = AutoRefreshSetting.getInstance();
        // The current setting is only the fallback, since the key is known to be present at this
        // point.
        autoRefreshSetting.setEnabled(preferences.getBoolean("prefAutoRefresh", autoRefreshSetting.isEnabled()));
        // Migrate widget count
        migrateWidgetCount(preferences);

        clearPreferences(preferences);
    }

    private static void migrateWidgetCount(SharedPreferences preferences) {
        int count = 0;
        for (String key : preferences.getAll().keySet()) {
            // Each legacy widget is one key with this prefix; for example, keys widget_id_4 and
            // widget_id_9 give a count of 2.
            if (key.startsWith("widget_id_")) {
                count++;
            }
        }
        // The count is written to the default preferences under its own key, not to the legacy
        // file that is cleared next.
        PreferencesHolder.getInstance().getPreferences().edit().putInt("_old_version_widget_count", count).apply();
    }

    private static void migrateFavorites(SharedPreferences preferences) {
        Set<String> favorites = preferences.getStringSet("prefFavorite", null);
        if (favorites == null) {
            return;
        }
        Set<String> newFavorites = new HashSet<>(favorites.size());
        for (String favoriteIdNumber : favorites) {
            // Each legacy id gets a fixed prefix, so "123" becomes "jcd_Paris_123".
            newFavorites.add("jcd_Paris_" + favoriteIdNumber);
        }
        FavoriteManager.getInstance().addFavorites(newFavorites);
    }

    private static void clearPreferences(SharedPreferences preferences) {
        // Every key is removed through one editor and applied once; this also removes the marker
        // key, so the migration cannot repeat.
        Set<String> keys = preferences.getAll().keySet();
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
