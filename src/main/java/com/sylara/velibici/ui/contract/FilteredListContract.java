/*
 * MVP contract for the filtered station list. The Presenter receives the stations through
 * setStations and forwards a selected one; the View gets only the final list through setFavorites.
 */
package com.sylara.velibici.ui.contract;

import com.sylara.mvp.contract.MvpContract;
import com.sylara.velibici.core.model.Station;

import java.util.List;

public interface FilteredListContract {

    /**
     * The view only receives the result list and does no filtering through this contract.
     */
    interface View extends MvpContract.MvpView {

        void setFavorites(List<Station> stations);
    }

    interface Presenter extends MvpContract.PresenterBinder {

        void selectStation(Station station);

        void setStations(List<Station> stations);
    }

    interface Listener extends MvpContract.Presenter {

        /**
         * The Listener side of Presenter.selectStation: a click on one row of the list.
         */
        void onStationClick(Station station);

        /**
         * Loaded and filtered lists arrive through separate callbacks.
         */
        void onStationsChanged(List<Station> stations);

        void onFavoritesChanged(List<Station> stations);
    }
}
