/*
 * Runs MainActivity against the ServerTest base and reads the GoogleMap out of MapContainerView by
 * reflection, counting markers through GoogleMap's non-public getMarkers. Before each open a kept
 * camera position is set in LocationTracker; open() then waits until the map exists and three
 * contracts are loaded. The tests follow the camera: city markers at low zoom, a contract's
 * stations once the camera is over it, and selection by tapping the centre. They also check the
 * zoom buttons, cluster taps, the larger icon for a selected station, the position kept on stop,
 * and the locate-me permission flow.
 */
package com.sylara.velibici.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sylara.velibici.R;
import com.sylara.velibici.ServerTest;
import com.sylara.velibici.TestSupport;
import com.sylara.velibici.core.manager.AvailabilityManager;
import com.sylara.velibici.core.manager.ContractManager;
import com.sylara.velibici.core.manager.LocationTracker;
import com.sylara.velibici.core.manager.StationManager;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.core.util.ApplicationHolder;
import com.sylara.velibici.ui.activity.MainActivity;
import com.sylara.velibici.ui.view.MapContainerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen, through MapContainerView and MapPresenter on the Maps stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends ServerTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GoogleMap map;

    /**
     * The map field is filled on the container later, so idleUntil keeps running the looper until
     * it is non-null and three contracts exist; the lambda also stores it in map as a side effect.
     */
    private void open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        // detail_slot_view's parent is the MapContainerView, which avoids needing a separate id
        // for the container.
        final MapContainerView container = (MapContainerView) activity.findViewById(R.id.detail_slot_view).getParent();
        final Field field = MapContainerView.class.getDeclaredField("map");
        field.setAccessible(true);
        TestSupport.idleUntil(() -> (map = (GoogleMap) field.get(container)) != null
                && ContractManager.getInstance().getContracts().size() == 3);
    }

    @SuppressWarnings("unchecked")
    private List<Marker> markers() throws Exception {
        // getMarkers is not public, so it is reached by reflection on each call.
        Method method = GoogleMap.class.getDeclaredMethod("getMarkers");
        method.setAccessible(true);
        return (List<Marker>) method.invoke(map);
    }

    /** A finger tap on the middle of the map, where the camera looks. */
    private void tapMapCentre() {
        View surface = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is dispatched, with no ACTION_DOWN before it, at half the surface's
        // width and height.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                surface.getWidth() / 2f, surface.getHeight() / 2f, 0));
    }

    private String switcherText(int id) {
        // A TextSwitcher holds two TextViews; only the current one holds the text on screen.
        return ((TextView) ((TextSwitcher) activity.findViewById(id)).getCurrentView()).getText().toString();
    }

    @Test
    public void opensAtKeptPositionShowsCitiesThenStationsOfTheContractZoomedIn() throws Exception {
        // At the kept zoom of 6 the map shows one marker per contract, three in all.
        LocationTracker.getInstance().setLocation(new LatLng(45.0, 3.0), 6);
        open();
        assertEquals(6, map.getCameraPosition().zoom, 0);
        assertEquals(3, markers().size());

        // Idling after the move lets camera handling pick jcd_Paris; its six station markers and
        // the availability for 4017 arrive later, hence the wait.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.8573, 2.3522), 14));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("jcd_Paris", ContractManager.getInstance().getCurrentContract().id);
        TestSupport.idleUntil(() -> markers().size() == 6
                && AvailabilityManager.getInstance().getAvailability("jcd_Paris_4017") != null);

        // Tapping a station selects it: the camera goes to it and the detail panel shows it.
        tapMapCentre();
        // The tap selects Hôtel de Ville at the camera target, zooms to 16, and fills the panel
        // from the loaded availability: 9 bikes, 3 e-bikes, 8 slots.
        assertEquals(16, map.getCameraPosition().zoom, 0);
        assertEquals("Hôtel de Ville", switcherText(R.id.station_name_textswitcher));
        assertEquals("9", switcherText(R.id.bikes_available_value_textswitcher));
        assertEquals("3", switcherText(R.id.ebikes_available_value_textswitcher));
        assertEquals("8", switcherText(R.id.slots_available_value_textswitcher));
        activity.findViewById(R.id.direction_imageview).performClick();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        // The navigation URI gives the station's coordinates with six decimal places.
        assertEquals("google.navigation:ll=48.857300,2.352200&mode=w", navigation.getDataString());

        // Each zoom button changes the camera by exactly one level, 16 to 15 and back.
        activity.findViewById(R.id.zoom_minus_view).performClick();
        assertEquals(15, map.getCameraPosition().zoom, 0);
        activity.findViewById(R.id.zoom_plus_view).performClick();
        assertEquals(16, map.getCameraPosition().zoom, 0);

        // Zooming out clears the contract.
        map.moveCamera(CameraUpdateFactory.zoomTo(8));
        // Idling lets camera handling run; at zoom 8 no contract is current.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ContractManager.getInstance().getCurrentContract());

        // The camera position is kept for the next start.
        controller.pause().stop();
        // Stopping the activity stores the camera; after the reset LocationTracker reports zoom 8
        // from what was stored.
        TestSupport.reset();
        ApplicationHolder.getInstance().setApplication(activity.getApplication());
        assertEquals(8, LocationTracker.getInstance().getLastPosition().zoom, 0);
    }

    @Test
    public void startAtAKeptPositionOverACityShowsItsStations() throws Exception {
        // Opening already zoomed in over Lyon sets that contract without any camera move, and
        // shows its three stations.
        LocationTracker.getInstance().setLocation(new LatLng(45.7578, 4.8320), 15);
        open();
        TestSupport.idleUntil(() -> markers().size() == 3
                && AvailabilityManager.getInstance().getAvailability("jcd_Lyon_2001") != null);
        assertEquals("jcd_Lyon", ContractManager.getInstance().getCurrentContract().id);
    }

    @Test
    public void clusterTapZoomsToItsStationsAndAPickedStationMovesTheMap() throws Exception {
        LocationTracker.getInstance().setLocation(new LatLng(48.8573, 2.3522), 13);
        open();
        map.moveCamera(CameraUpdateFactory.zoomTo(12.1f));
        // At zoom 12.1 over Paris only four markers show for six stations, so some are grouped;
        // tapping the group at the centre zooms past 13.
        TestSupport.idleUntil(() -> markers().size() == 4);
        tapMapCentre();
        assertTrue(map.getCameraPosition().zoom > 13);

        // A station picked elsewhere moves the map to it and is drawn larger; the one selected
        // before goes back to its normal size.
        Station eiffel = StationManager.getInstance().getStation("jcd_Paris_7002");
        // Selecting through StationManager rather than a map tap still moves the camera target to
        // the station.
        StationManager.getInstance().select(eiffel);
        assertEquals(eiffel.getPosition(), map.getCameraPosition().target);
        assertEquals("Tour Eiffel", switcherText(R.id.station_name_textswitcher));
        // 12001 is unselected here, so it gives the normal height; the selected icon is 3/2 of it
        // in integer division, for example 40 gives 60.
        int normal = iconHeight(StationManager.getInstance().getStation("jcd_Paris_12001"));
        assertEquals(normal * 3 / 2, iconHeight(eiffel));
        StationManager.getInstance().select(StationManager.getInstance().getStation("jcd_Paris_12001"));
        assertEquals(normal, iconHeight(eiffel));
    }

    /**
     * Finds the first marker with an icon at exactly the station's position and returns its bitmap
     * height in pixels; the AssertionError names the station so a missing marker fails clearly.
     */
    private int iconHeight(Station station) throws Exception {
        for (Marker marker : markers()) {
            if (marker.getPosition().equals(station.getPosition()) && marker.getIcon() != null) {
                return marker.getIcon().getBitmap(activity.getResources()).getHeight();
            }
        }
        throw new AssertionError("no marker for " + station.title);
    }

    @Test
    public void locateMeAsksForThePermissionThenGoesToTheUser() throws Exception {
        open();
        // Without the permission the first click only requests fine location.
        activity.findViewById(R.id.locate_me_imageview).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // The permission is granted in the shadow before the result reaches the activity, so its
        // check after the callback passes; the fix is stamped with the current time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.7578);
        location.setLongitude(4.8320);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(location);
        TestSupport.idleUntil(() -> true);

        // With a fix known, the second click centres on it at zoom 16.
        activity.findViewById(R.id.locate_me_imageview).performClick();
        assertEquals(16, map.getCameraPosition().zoom, 0);
        assertEquals(45.7578, map.getCameraPosition().target.latitude, 1e-9);
    }
}
