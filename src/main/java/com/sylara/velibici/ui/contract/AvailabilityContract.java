/*
 * MVP contract for one station's availability row. The View shows the name and counts, the
 * Presenter loads a Station and exposes its Availability and favourite removal, and the Listener
 * reacts to unchecking the favourite and to station changes.
 */
package com.sylara.velibici.ui.contract;

import com.sylara.mvp.contract.MvpContract;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Station;

public interface AvailabilityContract {

    interface View extends MvpContract.TypedView<Station> {

        /**
         * Takes raw counts, unlike the detail view, which takes preformatted strings.
         */
        void updateCounts(int nbBike, int nbSlot);

        void setName(String name);
    }

    interface Presenter extends MvpContract.PresenterBinder {

        Availability getAvailability();

        void loadStation(Station station);

        /**
         * Pairs with Listener.onFavoriteUnchecked: this row can only remove a favourite, not add
         * one.
         */
        void removeFavorite();
    }

    /**
     * Bound to one Station as a DataPresenter, yet onStationChanged still passes the Station
     * explicitly.
     */
    interface Listener extends MvpContract.DataPresenter<Station> {

        void onFavoriteUnchecked();

        void onStationChanged(Station station);
    }
}
