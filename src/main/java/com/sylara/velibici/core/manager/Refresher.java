/*
 * Keeps a StationWithAvailability per station id for favourite stations, so widgets can draw
 * without the live station list. start fills the map from the JSON array in preferences.
 * notifyAvailabilities merges new counts for favourites, then saves the whole map and asks the
 * widgets to redraw only when something changed. Entries are only added or replaced, never
 * removed, so a station stays stored after it stops being a favourite.
 */
package com.sylara.velibici.core.manager;

import android.content.SharedPreferences;

import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.core.model.StationWithAvailability;
import com.sylara.velibici.core.util.ApplicationHolder;
import com.sylara.velibici.core.util.Logger;
import com.sylara.velibici.core.util.PreferencesHolder;
import com.sylara.velibici.core.util.ServiceLocator;
import com.sylara.velibici.ui.widget.WidgetProvider;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The widgets' data: the last counts of each favourite station, kept as JSON in the preferences
 * under "prefWidgetStations". Each change asks the widgets to redraw.
 */
public class Refresher {

    private static final String KEY = "prefWidgetStations";

    /**
     * Keyed by station id; the same key is used when saving and loading.
     */
    private final Map<String, StationWithAvailability> stations = new HashMap<>();

    private Refresher() {
    }

    public static Refresher getInstance() {
        return ServiceLocator.get(Refresher.class);
    }

    /**
     * Loads what the last run kept.
     */
    public void start() {
        final SharedPreferences preferences = PreferencesHolder.getInstance().getPreferences();
        if (preferences == null) {
            return;
        }
        try {
            // "[]" covers the first run. A parse error is logged and ends the loop, and the
            // entries read before it stay in the map.
            final JSONArray array = new JSONArray(preferences.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                final StationWithAvailability station = new StationWithAvailability(array.getJSONObject(i));
                stations.put(station.id, station);
            }
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }
    }

    public StationWithAvailability getStation(String id) {
        // Unknown ids also give null.
        return id == null ? null : stations.get(id);
    }

    /**
     * Takes the counts of the favourite stations, with the station from StationManager or, when
     * it does not know it, the one kept before.
     */
    public void notifyAvailabilities(List<Availability> availabilities) {
        final Set<String> favoriteIds = FavoriteManager.getInstance().getFavoriteIds();
        boolean changed = false;
        for (Availability availability : availabilities) {
            // Counts without an id, or for stations that are not favourites, are skipped.
            if (availability.id == null || !favoriteIds.contains(availability.id)) {
                continue;
            }
            Station station = StationManager.getInstance().getStation(availability.id);
            // The live station is preferred. The stored one lets a favourite update before the
            // station list has loaded. When neither exists, the counts are dropped.
            if (station == null) {
                station = stations.get(availability.id);
            }
            if (station != null) {
                stations.put(availability.id, new StationWithAvailability(station, availability));
                changed = true;
            }
        }
        // One write and one widget broadcast per batch, however many entries changed.
        if (changed) {
            save();
            WidgetProvider.requestUpdate(ApplicationHolder.getInstance().getApplication());
        }
    }

    private void save() {
        final SharedPreferences preferences = PreferencesHolder.getInstance().getPreferences();
        if (preferences == null) {
            return;
        }
        final JSONArray array = new JSONArray();
        try {
            // The whole map is written, not only the entries that changed.
            for (StationWithAvailability station : stations.values()) {
                array.put(station.toJsonObject());
            }
        } catch (JSONException e) {
            Logger.logThrowable(e);
            return;
        }
        preferences.edit().putString(KEY, array.toString()).apply();
    }
}
