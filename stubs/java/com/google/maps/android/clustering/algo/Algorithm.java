package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.List;

/** Stand-in for the Maps marker-clustering library: how items are grouped at a zoom. */
public interface Algorithm<T extends ClusterItem> {

    /**
     * Items come in with each call, whereas the library's Algorithm holds its own items, added
     * through its add methods.
     */
    List<Cluster<T>> getClusters(Collection<T> items, float zoom);
}
