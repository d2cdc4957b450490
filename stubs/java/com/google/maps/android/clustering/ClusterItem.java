package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for the Maps marker-clustering library (its served build needs the real Maps SDK). */
public interface ClusterItem {

    LatLng getPosition();
}
