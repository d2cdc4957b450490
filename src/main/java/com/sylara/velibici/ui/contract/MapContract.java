/*
 * Declares the three roles of the map screen as nested interfaces, with no behavior of its own.
 * View is the display side: it moves and zooms the camera, renders station clusters and one
 * station's detail panel, shows loading state and refresh-time text, and reports the map's current
 * location. Presenter is the data side: it answers queries about contracts, stations, favorites,
 * availability and refresh state, and starts refreshes. Listener takes in map and button events
 * and sits between the other two roles.
 */
package com.sylara.velibici.ui.contract;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.sylara.mvp.contract.MvpContract;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Contract;
import com.sylara.velibici.core.model.Station;

import java.util.List;

public interface MapContract {

    interface View extends MvpContract.MvpView {

        void animateTo(LatLng position, int zoom);

        void zoomToCluster(Cluster<ClusterItem> cluster);

        void showStation(Station station);

        void showClusters(List<ClusterItem> items, int minClusterSize);

        void hideStationDetail();

        void toggleStationDetail();

        void enableMyLocation();

        Location getMapLocation();

        void setLoadingInProgress(boolean isLoading);

        void setMapPosition(CameraPosition position);

        void setTimeRefresh(String timeRefreshFromNow);
    }

    interface Presenter extends MvpContract.PresenterBinder {

        Availability getAvailability(Station station);

        Contract getContract();

        boolean selectNearestContract(LatLng position);

        List<Contract> getContracts();

        boolean isFavorite(Station station);

        List<Station> getStations();

        boolean isRefreshing();

        void refresh();

        long getLastRefreshTime();

        boolean clearContract();

        boolean isAutoRefreshEnabled();

        void refreshIfStale();
    }

    /**
     * Listener also inherits the map library's camera-change callback, so an implementation must
     * handle camera moves alongside the click and ready handlers below.
     */
    interface Listener extends GoogleMap.OnCameraChangeListener, MvpContract.Presenter {

        void onClusterClick(Cluster<ClusterItem> cluster);

        void onItemClick(ClusterItem item);

        void onClusterItemRendered(ClusterItem item, Marker marker);

        void onLocateMeClick();

        void onRefreshClick();

        void onListButtonClick();

        void onSettingsButtonClick();

        void onMapReady();

        void updateClusters();
    }
}
