package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Google Maps SDK: the fragment that shows a map and hands it out when ready. */
public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> callbacks = new ArrayList<>();
    private MapSurface surface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surface = new MapSurface(inflater.getContext());
        deliver();
        return surface;
    }

    /** The callback runs later on the main thread, as with the real map. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // No main-thread check here; the real method throws IllegalStateException when called off
        // it.
        callbacks.add(callback);
        deliver();
    }

    private void deliver() {
        if (surface == null) {
            return;
        }
        final GoogleMap map = surface.map;
        for (final OnMapReadyCallback callback : callbacks) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapReady(map);
                }
            });
        }
        callbacks.clear();
    }
}
