package com.google.maps.android.clustering.algo;

import android.content.res.Resources;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Maps marker-clustering library: each item not yet taken gathers every other
 * free item closer than 50 dp on screen at the given zoom (Web Mercator).
 */
public class NonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {

    private static final double DISTANCE_DP = 50;

    public NonHierarchicalDistanceBasedAlgorithm(Resources resources) {
    }

    @Override
    public List<Cluster<T>> getClusters(Collection<T> items, float zoom) {
        // The zoom is used as given, fractions included; the library truncates it to a whole zoom
        // level first.
        double span = DISTANCE_DP / (256 * Math.pow(2, zoom));
        Set<T> free = new LinkedHashSet<>(items);
        List<Cluster<T>> clusters = new ArrayList<>();
        for (T item : items) {
            if (!free.remove(item)) {
                continue;
            }
            final List<T> members = new ArrayList<>();
            members.add(item);
            double x = x(item.getPosition()), y = y(item.getPosition());
            // An item once taken stays in this group; the library moves it to a later group whose
            // first item is nearer.
            for (T other : new ArrayList<>(free)) {
                if (Math.abs(x(other.getPosition()) - x) < span && Math.abs(y(other.getPosition()) - y) < span) {
                    members.add(other);
                    free.remove(other);
                }
            }
            final LatLng position = item.getPosition();
            clusters.add(new Cluster<T>() {
                @Override
                public LatLng getPosition() {
                    return position;
                }

                @Override
                public Collection<T> getItems() {
                    return Collections.unmodifiableList(members);
                }

                @Override
                public int getSize() {
                    return members.size();
                }
            });
        }
        return clusters;
    }

    private static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    private static double y(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
