/*
 * Drives loading from bus events and tracks the user's location. A ContractUpdated event makes
 * StationManager load that contract's stations. The ListsRefreshed event posted after each store
 * tells Listeners the stations changed and, when a contract is current and stations exist, asks
 * AvailabilityManager for cached counts. Location updates come from every enabled provider, and
 * only while in the foreground with fine-location permission. Each fix better than the kept one is
 * stored and sent to both listener sets. init must run first, because it supplies the context and
 * LocationManager.
 */
package com.sylara.velibici.core.manager;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.sylara.velibici.core.event.EventBus;
import com.sylara.velibici.core.event.message.ContractUpdated;
import com.sylara.velibici.core.event.message.ListsRefreshed;
import com.sylara.velibici.core.model.Contract;
import com.sylara.velibici.core.util.ListenerSet;
import com.sylara.velibici.core.util.LocationUtils;
import com.sylara.velibici.core.util.Logger;
import com.sylara.velibici.core.util.ServiceLocator;

/**
 * Starts the loads: a newly current contract gets its stations and, once they are there, its
 * availability, cache first (so the widget data finds the stations of the counts), and its
 * listeners hear of the new stations. While the app is in the foreground and the location
 * permission is granted, it follows the user's location and tells its listeners.
 */
public class DataLoader implements EventBus.Subscriber, android.location.LocationListener {

    public interface Listener {
        void onLocationChanged(Location location);

        void onStationsChanged();
    }

    public interface LocationListener {
        void onLocationUpdate(Location location);
    }

    /**
     * Both limits passed to requestLocationUpdates: at most one update per 10 s and per 10 m of
     * movement.
     */
    private static final long MIN_TIME_MILLIS = 10000L;
    private static final float MIN_DISTANCE_METERS = 10f;

    private final ListenerSet<Listener> listeners = new ListenerSet<>();
    /**
     * A separate set for callers that want only positions; it hears the same fixes as
     * Listener.onLocationChanged.
     */
    private final ListenerSet<LocationListener> locationListeners = new ListenerSet<>();
    private Context context;
    private LocationManager locationManager;
    private Location lastLocation;
    private boolean inForeground;
    /**
     * True once updates are registered, so a second start does not register this object twice.
     */
    private boolean tracking;

    private DataLoader() {
    }

    public static DataLoader getInstance() {
        return ServiceLocator.get(DataLoader.class);
    }

    public void init(Application application) {
        this.context = application;
        this.locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        EventBus.getInstance().subscribe(ContractUpdated.class, this);
        EventBus.getInstance().subscribe(ListsRefreshed.class, this);
        if (hasLocationPermission()) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Seeds lastLocation from the cached fixes of the GPS and network providers,
                // keeping whichever pickBetter prefers. A failing lookup gives null.
                lastLocation = LocationUtils.pickBetter(lastKnownLocation(provider), lastLocation);
            }
        }
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof ContractUpdated) {
            StationManager.getInstance().load(((ContractUpdated) event).contract);
        } else {
            for (Listener listener : listeners.getAll()) {
                listener.onStationsChanged();
            }
            final Contract contract = ContractManager.getInstance().getCurrentContract();
            // StationManager.load first stores an empty list and posts ListsRefreshed. The empty
            // check skips the fetch for that post and lets it run for the real result.
            if (contract != null && !StationManager.getInstance().getStations().isEmpty()) {
                AvailabilityManager.getInstance().fetchCached(contract.id);
            }
        }
    }

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void addLocationListener(LocationListener listener) {
        locationListeners.add(listener);
    }

    /**
     * Location updates run only in the foreground.
     */
    public void setInForeground(boolean inForeground) {
        // The flag is set before starting, because startLocationUpdates checks it.
        this.inForeground = inForeground;
        if (inForeground) {
            startLocationUpdates();
        } else {
            stopLocationUpdates();
        }
    }

    public boolean hasLocationPermission() {
        return context != null && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isLocationAvailable() {
        return hasLocationPermission();
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void onLocationPermissionGranted() {
        // In the background this does nothing; updates then start at the next
        // setInForeground(true).
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        if (tracking || !inForeground || !hasLocationPermission()) {
            return;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                // Callbacks arrive on the main looper, so listeners run on the UI thread.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MILLIS, MIN_DISTANCE_METERS, this, Looper.getMainLooper());
                // Each provider's cached fix is pushed through onLocationChanged so listeners can
                // get a position before the first update. A null fix is dropped there.
                onLocationChanged(lastKnownLocation(provider));
            }
            // Set only after every provider was requested; on an exception it stays false and the
            // error is only logged.
            tracking = true;
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.logThrowable(e);
        }
    }

    private void stopLocationUpdates() {
        if (tracking) {
            // One call removes this listener from all providers at once.
            locationManager.removeUpdates(this);
            tracking = false;
        }
    }

    private Location lastKnownLocation(String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            // Missing permission or an unknown provider gives null instead of an exception.
            return null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes that LocationUtils.isBetter does not rate above the kept one are ignored, so
        // listeners hear only improvements.
        if (location == null || !LocationUtils.isBetter(location, lastLocation)) {
            return;
        }
        lastLocation = location;
        for (Listener listener : listeners.getAll()) {
            listener.onLocationChanged(location);
        }
        for (LocationListener listener : locationListeners.getAll()) {
            listener.onLocationUpdate(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
