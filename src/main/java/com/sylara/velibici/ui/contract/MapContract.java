package com.sylara.velibici.ui.contract;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.sylara.mvp.contract.MvpContract;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Contract;
import com.sylara.velibici.core.model.Station;

import java.util.List;

/**
 * Same three-role split as the other contracts. Listener also extends a maps interface, so
 * implementers must provide its methods as well.
 */
public interface MapContract {

    interface View2 extends MvpContract.MvpView {

        /**
         * Zoom is an int, so only whole zoom levels can be requested.
         */
        void moveCamera(LatLng position, int zoom);

        void showCluster(com.google.maps.android.a.a_2<com.google.maps.android.a.b_2> cluster);

        void showStation(Station station);

        void setItems(List<com.google.maps.android.a.b_2> items, int count);

        void clearSelection();

        void updateMarkers();

        Location getMapLocation();

        void setLoadingInProgress(boolean isLoading);

        void setMapPosition(CameraPosition position);

        /**
         * Refresh time reaches the view as text, unlike the long returned by getLastRefreshTime.
         */
        void setTimeRefresh(String timeRefreshFromNow);
    }

    interface Presenter extends MvpContract.PresenterBinder {

        Availability getAvailability(Station station);

        Contract getContract();

        boolean containsPosition(LatLng position);

        List<Contract> getContracts();

        boolean isFavorite(Station station);

        List<Station> getStations();

        boolean isReady();

        void refresh();

        long getLastRefreshTime();

        boolean isLoading();

        boolean isEmpty();

        void onResume();
    }

    interface Listener extends com.google.android.gms.maps.c.a_2, MvpContract.Presenter {

        void onClusterClicked(com.google.maps.android.a.a_2<com.google.maps.android.a.b_2> cluster);

        void onItemClicked(com.google.maps.android.a.b_2 item);

        void onItemMarkerUpdated(com.google.maps.android.a.b_2 item, com.google.android.gms.maps.model.c marker);

        void onLocateClicked();

        void onRefreshClicked();

        void onListClicked();

        void onSearchClicked();

        void onResumed();

        void onPaused();
    }
}
