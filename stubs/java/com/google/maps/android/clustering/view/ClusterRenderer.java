package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.List;

/** Stand-in for the Maps marker-clustering library: draws clusters as markers. */
public interface ClusterRenderer<T extends ClusterItem> {

    /**
     * Takes a List here; the library's renderer is handed a Set of clusters.
     */
    void onClustersChanged(List<Cluster<T>> clusters);

    Cluster<T> getCluster(Marker marker);

    T getClusterItem(Marker marker);
}
