/*
 * Holds only position and icon; the SDK's MarkerOptions also carries title, anchor, visibility and
 * more.
 */
package com.google.android.gms.maps.model;

/** Stand-in for the Google Maps SDK: what a new marker starts with. */
public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
