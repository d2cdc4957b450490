package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Stand-in for the Google Maps SDK: computes the camera positions it is asked for. */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, MapSurface surface) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return newCameraPosition(new CameraPosition(target, zoom));
    }

    /**
     * The zoom is not clamped to the map's range here, as the real map does.
     */
    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, MapSurface surface) {
                return new CameraPosition(current.target, zoom);
            }
        };
    }

    /** Centres the box and takes the highest zoom at which it fits the map, less the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, MapSurface surface) {
                double spanX = MapSurface.worldX(bounds.northeast.longitude) - MapSurface.worldX(bounds.southwest.longitude);
                double spanY = MapSurface.worldY(bounds.southwest.latitude) - MapSurface.worldY(bounds.northeast.latitude);
                // Before layout this still works from a 1 px size; the real call throws
                // IllegalStateException then.
                double width = Math.max(1, surface.getWidth() - 2 * padding) / surface.density();
                double height = Math.max(1, surface.getHeight() - 2 * padding) / surface.density();
                double zoom = MapSurface.MAX_ZOOM;
                if (spanX > 0) {
                    zoom = Math.min(zoom, log2(width / (spanX * MapSurface.TILE)));
                }
                if (spanY > 0) {
                    zoom = Math.min(zoom, log2(height / (spanY * MapSurface.TILE)));
                }
                return new CameraPosition(bounds.getCenter(), (float) Math.max(MapSurface.MIN_ZOOM, zoom));
            }
        };
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
