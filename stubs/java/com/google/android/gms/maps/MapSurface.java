package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * Part of the Google Maps stand-in: the view a map fragment shows. It paints a plain background
 * and the markers at their Web Mercator places, and a tap on a marker is a marker click.
 */
final class MapSurface extends View {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    /** A world's width in dp at zoom 0. */
    static final double TILE = 256;

    final GoogleMap map = new GoogleMap(this);

    MapSurface(Context context) {
        super(context);
        setBackgroundColor(0xFFE8E4D8);
    }

    float density() {
        return getResources().getDisplayMetrics().density;
    }

    /** Longitude as a fraction of the world's width. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world's height, north at 0. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** Where a point falls on this view, in pixels. */
    float[] toScreen(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = TILE * Math.pow(2, camera.zoom) * density();
        float x = (float) ((worldX(point.longitude) - worldX(camera.target.longitude)) * scale + getWidth() / 2f);
        float y = (float) ((worldY(point.latitude) - worldY(camera.target.latitude)) * scale + getHeight() / 2f);
        return new float[]{x, y};
    }

    private RectF bounds(Marker marker) {
        Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getResources());
        if (bitmap == null) {
            return null;
        }
        float[] point = toScreen(marker.getPosition());
        float left = point[0] - marker.getAnchorU() * bitmap.getWidth();
        float top = point[1] - marker.getAnchorV() * bitmap.getHeight();
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : map.getMarkers()) {
            RectF rect = bounds(marker);
            // A marker without an icon is neither drawn nor tappable here, while the real map
            // shows its default pin.
            if (rect != null) {
                canvas.drawBitmap(marker.getIcon().getBitmap(getResources()), rect.left, rect.top, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            List<Marker> markers = map.getMarkers();
            // The marker drawn last is on top, so it takes the tap.
            for (int i = markers.size() - 1; i >= 0; i--) {
                RectF rect = bounds(markers.get(i));
                if (rect != null && rect.contains(event.getX(), event.getY())) {
                    return map.clickMarker(markers.get(i));
                }
            }
        }
        // Every touch is consumed, yet drags never pan or zoom the camera, unlike the real map's
        // gestures.
        return true;
    }
}
