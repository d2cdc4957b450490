/*
 * Service area described by a bounding box, a center and an enabled flag, usable as a map cluster
 * item. Position and label are built on first request and kept. inside, distanceWithCenter and
 * distanceWithBorder measure a point against the box or the center through one great-circle
 * helper, and isValid rejects disabled or flat boxes.
 */
package com.sylara.velibici.core.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public final class Contract implements ClusterItem
{

    public final String country_code;
    public final String commercial_name;
    public final String name;
    public final String id;
    public final double bottom;
    public final double right;
    public final double top;
    public final double left;
    public final double lon;
    public final double lat;
    public final boolean enable;

    private LatLng mPosition;
    private String mLabel;

    /**
     * Private and reachable only by reflection; it leaves strings null, numbers zero and enable
     * false.
     */
    private Contract()
    {
        this.country_code = null;
        this.commercial_name = null;
        this.name = null;
        this.id = null;
        this.bottom = 0;
        this.right = 0;
        this.top = 0;
        this.left = 0;
        this.lon = 0;
        this.lat = 0;
        this.enable = false;
    }

    @Override
    public LatLng getPosition()
    {
        if (mPosition == null)
        {
            mPosition = new LatLng(lat, lon);
        }
        return mPosition;
    }

    /**
     * Comparisons are strict, so a point exactly on an edge counts as outside; latitude must lie
     * between bottom and top, longitude between left and right.
     */
    public boolean inside(double latitude, double longitude)
    {
        return left < longitude && right > longitude
                && top > latitude && bottom < latitude;
    }

    public long distanceWithCenter(double latitude, double longitude)
    {
        return getDistance(latitude, longitude, lat, lon);
    }

    /**
     * Measures along the point's own parallel to the left and right edges and along its meridian
     * to the top and bottom, then returns the smallest of the four, in meters.
     */
    public long distanceWithBorder(double latitude, double longitude)
    {
        long leftDistance = getDistance(latitude, longitude, latitude, left);
        long rightDistance = getDistance(latitude, longitude, latitude, right);
        long topDistance = getDistance(latitude, longitude, top, longitude);
        long bottomDistance = getDistance(latitude, longitude, bottom, longitude);

        return Math.min(Math.min(bottomDistance, topDistance),
                Math.min(rightDistance, leftDistance));
    }

    @Override
    public int hashCode()
    {
        return (id != null) ? id.hashCode() : super.hashCode();
    }

    public String getLabel()
    {
        if (mLabel == null)
        {
            mLabel = country_code + " - " + name + " - " + commercial_name;
        }
        return mLabel;
    }
    @Override
    public boolean equals(Object object)
    {
        return object.hashCode() == hashCode();
    }

    @Override
    public String toString()
    {
        return id + ": " + name + ": " + commercial_name;
    }

    /**
     * Width and height are rounded at four decimals: left 2.35 and right 2.35004 give round(-0.4)
     * = 0, so the contract is invalid.
     */
    public boolean isValid()
    {
        long leftRightSize = Math.round((left - right) * 10000);
        long topBottomSize = Math.round((top - bottom) * 10000);

        return leftRightSize != 0 && topBottomSize != 0 && enable;
    }

    /**
     * Haversine distance, in whole meters, on a sphere of radius R.
     */
    private long getDistance(double lat1, double lon1, double lat2, double lon2)
    {
        int R = 6371000; // radius of earth in meters

        double deltaLat = Math.toRadians(lat2 - lat1);
        double deltaLng = Math.toRadians(lon2 - lon1);

        double a = Math.sin(deltaLat / 2) * Math.sin(deltaLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(deltaLng / 2) * Math.sin(deltaLng / 2);

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return Math.round(R * c);
    }

}
