/*
 * Drives the map screen. The camera zoom decides whether the map shows all contracts or the
 * stations of one contract. Station markers are painted from the binder's availability and
 * favorites, and a single selected item is tracked. View callbacks and EventBus events both funnel
 * into selectItem and refreshMarkerIcon, which share the markers map and selectedItem. A
 * RefreshTimer ticks only between onResume and onPause to update the refresh countdown, and a tick
 * may trigger a stale refresh.
 */
package com.sylara.velibici.ui.mvp.presenter;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.sylara.mvp.presenter.BasePresenter;
import com.sylara.velibici.core.analytics.AnalyticsBroadcaster;
import com.sylara.velibici.core.event.EventBus;
import com.sylara.velibici.core.event.message.ContractUpdated;
import com.sylara.velibici.core.event.message.StationFavoriteChanged;
import com.sylara.velibici.core.event.message.StationSelected;
import com.sylara.velibici.core.manager.DataLoader;
import com.sylara.velibici.core.manager.LocationTracker;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Contract;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.activity.MainActivity;
import com.sylara.velibici.ui.marker.LocationPermissionHelper;
import com.sylara.velibici.ui.marker.MarkerIconCache;
import com.sylara.velibici.ui.marker.RefreshTimer;
import com.sylara.velibici.ui.contract.MapContract;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class MapPresenter extends
		    BasePresenter<MapContract.Presenter, MapContract.View> implements EventBus.Subscriber, MapContract.Listener, RefreshTimer.TickListener {

	/**
	 * Created in the constructor with this presenter as its listener. It is started in onResume
	 * and stopped in onPause, so onTick fires only while the screen is resumed.
	 */
	private RefreshTimer refreshTimer;
	/**
	 * Keyed by station id and filled only in onClusterItemRendered. Weak keys can drop entries,
	 * and a missing entry makes refreshMarkerIcon do nothing.
	 */
	private WeakHashMap<String, Marker> markers = new WeakHashMap<String, Marker>();
	/**
	 * The current selection, compared by reference in selectItem and applyMarkerIcon; a station
	 * that is this object gets the selected icon variant.
	 */
	private ClusterItem selectedItem;

	public MapPresenter(MapContract.Presenter binder, MapContract.View view) {
		super(binder, view);

		// Subscribing in the constructor means onEvent can receive ContractUpdated,
		// StationSelected and StationFavoriteChanged from the moment the presenter exists.
		EventBus bus = EventBus.getInstance();
		bus.subscribe(ContractUpdated.class, this);
		bus.subscribe(StationSelected.class, this);
		bus.subscribe(StationFavoriteChanged.class, this);
		refreshTimer = new RefreshTimer(this);
	}

	@Override public void onStart() {
		super.onStart();
		final MapContract.View view = getView();
		// Restores the camera from the last position that onCameraChange saved through
		// LocationTracker.
		view.setMapPosition(LocationTracker.getInstance().getLastPosition());
	}

	@Override public void onResume() {
		super.onResume();
		refreshTimer.start();
	}

	@Override public void onPause() {
		super.onPause();
		refreshTimer.stop();
	}

	@Override public void onStop() {
		super.onStop();
		LocationTracker.getInstance().stopTracking();
	}

	@Override public void onCameraChange(CameraPosition cameraPosition) {
		// When cameraPosition.zoom is 12 or less, the current contract is cleared; otherwise the
		// contract nearest the target becomes current. Items are re-clustered only when that
		// changes the current contract.
		// The camera position is saved in both cases.
		if (cameraPosition.zoom <= 12 ? getBinder().clearContract() : getBinder().selectNearestContract(cameraPosition.target)) {
			updateClusters();
		}
		LocationTracker.getInstance().saveCameraPosition(cameraPosition);
	}

	@Override public void onClusterItemRendered(ClusterItem item, Marker marker) {
		if (item instanceof Station) {
			final Station station = ((Station) item);
			// Stations without an id are still painted but never stored, so later
			// refreshMarkerIcon calls cannot reach their marker.
			if (station.id != null) {
				markers.put(station.id, marker);
			}

			applyMarkerIcon(station, marker);
		} else if (item instanceof Contract) {
			// Contract items get the shared city icon centred on their position instead of
			// availability counts.
			marker.setIcon(MarkerIconCache.getInstance().getCityIcon());
			marker.setAnchor(0.5f, 0.5f);
		}
	}

	@Override public void onMapReady() {
		updateClusters();
	}

	@Override public void updateClusters() {
		final MapContract.Presenter binder = getBinder();
		final MapContract.View view = getView();
		final List<ClusterItem> items = new ArrayList<ClusterItem>();
		final int zoom;
		final Contract contract = binder.getContract();
		// With no current contract, the contracts themselves are clustered with the value 8. Once
		// a contract is current, its stations are clustered with the value 3. That value is passed
		// straight to view.showClusters.
		if (contract == null) {
			zoom = 8;
			items.addAll(binder.getContracts());
		} else {
			zoom = 3;
			items.addAll(binder.getStations());
		}
		view.showClusters(items, zoom);
	}

	@Override public void onListButtonClick() {
		AnalyticsBroadcaster.notifyClick("Map -> List");
		Context context = getContext();
		if (context instanceof MainActivity) {
			MainActivity activity = (MainActivity) context;
			activity.openStartDrawer();
		}
	}

	@Override public void onSettingsButtonClick() {
		AnalyticsBroadcaster.notifyClick("Map -> Setting");
		Context context = getContext();
		if (context instanceof MainActivity) {
			MainActivity activity = (MainActivity) context;
			activity.openEndDrawer();
		}
	}

	@Override public void onRefreshClick() {
		AnalyticsBroadcaster.notifyClick("Map -> Refresh");
		getBinder().refresh();
		updateRefreshLabel();
	}

	@Override public void onLocateMeClick() {
		AnalyticsBroadcaster.notifyClick("Map -> Locate Me");
		// Without location access the helper requests permission instead of moving the camera.
		if (DataLoader.getInstance().isLocationAvailable()) {
			Location location = getView().getMapLocation();
			// The map's own location is preferred and DataLoader's last location is the fallback;
			// if both are null the camera does not move.
			if (location == null) {
				location = DataLoader.getInstance().getLastLocation();
			}
			if (location != null) {
				LatLng myLocation = new LatLng(location.getLatitude(),
						    location.getLongitude());
				// Zoom 16 is the same level selectItem uses for a station.
				getView().animateTo(myLocation, 16);
			}
		} else {
			LocationPermissionHelper.requestLocationPermission();
		}
	}

	@Override public void onItemClick(ClusterItem item) {
		if (item instanceof Station) {
			AnalyticsBroadcaster.notifyClick("Map -> Station");
		} else if (item instanceof Contract) {
			AnalyticsBroadcaster.notifyClick("Map -> Contract");
		}
		selectItem(item);
	}

	@Override public void onClusterClick(Cluster<ClusterItem> cluster) {
		// A cluster click hides the detail panel, so the selection is reset. The next
		// selectItem therefore always counts as a change and redraws icons.
		selectedItem = null;
		final MapContract.View view = getView();
		view.hideStationDetail();
		view.zoomToCluster(cluster);
	}

	@Override public void onEvent(Object object) {
		if (object instanceof ContractUpdated) {
			final ContractUpdated updatedEvent = ((ContractUpdated) object);
			// Contract updates caused by a location change are ignored, so they neither select the
			// contract nor animate the camera.
			if (updatedEvent.fromLocationChange) {
				return;
			}
			selectItem(updatedEvent.contract);
		} else if (object instanceof StationSelected) {
			final StationSelected stationSelected = (StationSelected) object;
			selectItem(stationSelected.station);
		} else if (object instanceof StationFavoriteChanged) {
			final StationFavoriteChanged stationFavoriteChanged = (StationFavoriteChanged) object;
			// Repaints only that station's marker so its new favorite state shows.
			refreshMarkerIcon(stationFavoriteChanged.station);
		}
	}

	@Override public void onTick() {
		updateRefreshLabel();
	}

	private void updateRefreshLabel() {
		final MapContract.Presenter binder = getBinder();
		final long timeSinceLastRefresh = binder.getLastRefreshTime();
		final MapContract.View view = getView();
		// This uses the same 0 < t <= 1800000 ms window as the list (for example, 61000 ms shows
		// as "01:01"). The auto-refresh through binder.refreshIfStale is checked only inside this
		// window.
		if (timeSinceLastRefresh > 0 && timeSinceLastRefresh <= 1800000) {
			// Integer division drops the milliseconds: 1799999 ms gives 1799 s, shown as 29:59.
			final long time = timeSinceLastRefresh / 1000;
			final long minutes = time / 60;
			final long seconds = time % 60;
			view.setTimeRefresh(String.format("%02d:%02d", minutes, seconds));

			// Auto-refresh can only fire between 120001 and 1800000 ms, since larger values never
			// reach this branch.
			if (binder.isAutoRefreshEnabled() && timeSinceLastRefresh > 120000L) {
				binder.refreshIfStale();
			}
		} else {
			view.setTimeRefresh("--:--");
		}
		// Runs on every call, inside or outside the window, so the loading indicator always
		// follows binder.isRefreshing.
		view.setLoadingInProgress(binder.isRefreshing());
	}

	/**
	 * Animates to the item and shows or hides the detail panel. When the selection changes, it
	 * also repaints the old and new station markers.
	 */
	private void selectItem(ClusterItem item) {
		final MapContract.View view = getView();
		final boolean isStation = (item instanceof Station);
		final int zoom;
		if (isStation) {
			// Selecting the already-selected station again first toggles the detail panel, and then
			// still animates to the station.
			if (item == selectedItem) {
				view.toggleStationDetail();
			}
			zoom = 16;
			view.showStation((Station) item);
		} else {
			// Contracts and any other non-station item use zoom 13 and close the station detail.
			zoom = 13;
			view.hideStationDetail();
		}
		view.animateTo(item.getPosition(), zoom);

		if (item != selectedItem) {
			final ClusterItem oldSelectedItem = selectedItem;
			// selectedItem is updated before repainting because applyMarkerIcon compares against
			// it, so the old station is redrawn unselected and the new one selected.
			selectedItem = item;
			// A contract has no station marker, so only a previous station needs repainting.
			if (oldSelectedItem instanceof Station) {
				refreshMarkerIcon((Station) oldSelectedItem);
			}
			if (isStation) {
				refreshMarkerIcon((Station) item);
			}
		}
	}

	private void refreshMarkerIcon(Station station) {
		if (station != null && station.id != null) {
			// A missing entry gives null, which applyMarkerIcon ignores.
			final Marker marker = markers.get(station.id);
			applyMarkerIcon(station, marker);
		}
	}

	private void applyMarkerIcon(Station station, Marker marker) {
		if (marker == null || station == null) {
			return;
		}

		MapContract.Presenter presenter = getBinder();
		final Availability availability = presenter.getAvailability(station);
		// Null availability paints the marker with every count at zero.
		final int nbEbikes = availability == null ? 0 : availability.available_ebikes;
		final int nbBike = availability == null ? 0 : availability.available_bikes;
		final int nbSlot = availability == null ? 0 : availability.available_stands;

		// Negative e-bike counts are clamped to 0, and regular bikes are total bikes minus
		// e-bikes, floored at 0. For example, 10 bikes with 3 e-bikes gives 7 regular bikes, and
		// 10 bikes with -1 e-bikes gives 0 e-bikes and 10 regular bikes.
		int ebikes = (nbEbikes < 0) ? 0 : nbEbikes;
		BitmapDescriptor icon = MarkerIconCache.getInstance().getIcon(nbSlot, Math.max(0, nbBike - ebikes), presenter.isFavorite(station),
			    station == selectedItem, station.bonus, ebikes);
		try {
			marker.setAnchor(0.5f, 0.5f);
			marker.setIcon(icon);
		} catch (Exception e) {

		}
	}
}
