package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Maps marker-clustering library: groups smaller than the minimum cluster size
 * become one marker per item (onClusterItemRendered follows each), larger ones a counted circle.
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    private final GoogleMap map;
    private final float density;
    private final Map<Marker, Cluster<T>> clusters = new HashMap<>();
    private final Map<Marker, T> items = new HashMap<>();
    private int minClusterSize = 4;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void setMinClusterSize(int minClusterSize) {
        this.minClusterSize = minClusterSize;
    }

    @Override
    public void onClustersChanged(List<Cluster<T>> newClusters) {
        // Every marker is removed and added anew on each change, with none of the library's marker
        // reuse or animation.
        for (Marker marker : clusters.keySet()) {
            marker.remove();
        }
        for (Marker marker : items.keySet()) {
            marker.remove();
        }
        clusters.clear();
        items.clear();
        for (Cluster<T> cluster : newClusters) {
            // Exactly minClusterSize items make a circle here; the library's default needs more
            // items than the minimum.
            if (cluster.getSize() < minClusterSize) {
                for (T item : cluster.getItems()) {
                    Marker marker = map.addMarker(new MarkerOptions().position(item.getPosition()));
                    items.put(marker, item);
                    onClusterItemRendered(item, marker);
                }
            } else {
                Marker marker = map.addMarker(new MarkerOptions().position(cluster.getPosition())
                        .icon(BitmapDescriptorFactory.fromBitmap(countIcon(cluster.getSize()))));
                marker.setAnchor(0.5f, 0.5f);
                clusters.put(marker, cluster);
            }
        }
    }

    @Override
    public Cluster<T> getCluster(Marker marker) {
        return clusters.get(marker);
    }

    @Override
    public T getClusterItem(Marker marker) {
        return items.get(marker);
    }

    protected void onClusterItemRendered(T item, Marker marker) {
    }

    private Bitmap countIcon(int count) {
        int size = Math.round(40 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF1565C0);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // Draws the exact count in one colour, where the library shows bucketed counts such as 10+
        // in colours by size.
        canvas.drawText(Integer.toString(count), size / 2f, size / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        return bitmap;
    }
}
