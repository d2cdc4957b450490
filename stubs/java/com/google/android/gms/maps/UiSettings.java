package com.google.android.gms.maps;

/** Stand-in for the Google Maps SDK: the map's own controls; the stand-in map draws none of them. */
public final class UiSettings {

    /**
     * Nothing is stored, and no getters exist to read it back.
     */
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
