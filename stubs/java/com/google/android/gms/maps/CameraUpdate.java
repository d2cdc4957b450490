package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Stand-in for the Google Maps SDK: a camera move, worked out against the map it is applied to. */
public abstract class CameraUpdate {

    abstract CameraPosition apply(CameraPosition current, MapSurface surface);
}
