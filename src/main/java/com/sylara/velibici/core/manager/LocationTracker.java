/*
 * Keeps the map camera position in memory and in shared preferences as three floats. setLocation
 * does both steps; saveCameraPosition only updates memory until stopTracking writes it.
 * getLastPosition loads the saved position lazily on first need.
 */
package com.sylara.velibici.core.manager;

import android.content.SharedPreferences;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.sylara.velibici.core.util.PreferencesHolder;
import com.sylara.velibici.core.util.ServiceLocator;

/**
 * The camera position the map shows when it opens. A location set from outside (widget,
 * migration) is saved at once; positions from the map are kept in memory and saved when the map
 * stops tracking.
 */
public class LocationTracker {

    private static final String KEY_LAT = "prefCameraLat";
    private static final String KEY_LON = "prefCameraLon";
    private static final String KEY_ZOOM = "prefCameraZoom";

    /** Without a kept position the map opens over France, where its contracts show as cities. */
    private static final CameraPosition DEFAULT_POSITION = new CameraPosition(new LatLng(46.6, 2.4), 5);
    /**
     * Zoom used by the one-argument setLocation.
     */
    private static final int STATION_ZOOM = 16;

    private CameraPosition position;

    private LocationTracker() {
    }

    public static LocationTracker getInstance() {
        return ServiceLocator.get(LocationTracker.class);
    }

    public void setLocation(LatLng location) {
        setLocation(location, STATION_ZOOM);
    }

    public void setLocation(LatLng location, int zoom) {
        saveCameraPosition(new CameraPosition(location, zoom));
        stopTracking();
    }

    public void saveCameraPosition(CameraPosition cameraPosition) {
        this.position = cameraPosition;
    }

    /**
     * Writes the last position to the preferences.
     */
    public void stopTracking() {
        final SharedPreferences preferences = PreferencesHolder.getInstance().getPreferences();
        // With no position known nothing is written, so any position saved earlier stays.
        if (preferences == null || position == null) {
            return;
        }
        // Coordinates are narrowed from double to float, which keeps about seven significant
        // digits.
        preferences.edit()
                .putFloat(KEY_LAT, (float) position.target.latitude)
                .putFloat(KEY_LON, (float) position.target.longitude)
                .putFloat(KEY_ZOOM, position.zoom)
                .apply();
    }

    public CameraPosition getLastPosition() {
        if (position == null) {
            final SharedPreferences preferences = PreferencesHolder.getInstance().getPreferences();
            // The zoom key marks that a position was saved, since all three keys are written
            // together. The default is not cached, so the preferences are checked again on each
            // call until a position exists.
            if (preferences == null || !preferences.contains(KEY_ZOOM)) {
                return DEFAULT_POSITION;
            }
            // The loaded position is cached, so later calls skip the preferences.
            position = new CameraPosition(new LatLng(preferences.getFloat(KEY_LAT, 0), preferences.getFloat(KEY_LON, 0)),
                    preferences.getFloat(KEY_ZOOM, 0));
        }
        return position;
    }
}
