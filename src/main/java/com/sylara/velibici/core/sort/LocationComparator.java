/*
 * Orders stations by straight-line distance in meters from a fixed location, nearest first, with
 * null stations last.
 */
package com.sylara.velibici.core.sort;

import android.location.Location;

import com.sylara.velibici.core.model.Station;

import java.util.Comparator;

public class LocationComparator implements Comparator<Station> {

    /**
     * One-element output buffer for Location.distanceBetween, shared by all instances and reused
     * on every call.
     */
    private static final float[] distances = new float[1];

    private final Location location;

    public LocationComparator(Location location) {
        this.location = location;
    }

    @Override
    public int compare(Station lhs, Station rhs) {
        return distanceTo(lhs) < distanceTo(rhs) ? -1 : 1;
    }

    private float distanceTo(Station station) {
        if (station == null) {
            return Float.MAX_VALUE;
        }
        Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                station.lat, station.lon,
                distances);
        return distances[0];
    }
}
