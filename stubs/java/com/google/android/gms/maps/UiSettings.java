package com.google.android.gms.maps;

/** Stand-in for the Google Maps SDK: the map's own controls; the stand-in map draws none of them. */
public final class UiSettings {

    private boolean zoomControls = true;
    private boolean myLocationButton = true;
    private boolean compass = true;
    private boolean mapToolbar = true;
    private boolean rotateGestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }
}
