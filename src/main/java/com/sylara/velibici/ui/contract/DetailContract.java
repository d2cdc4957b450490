/*
 * MVP contract for the station detail screen. The View shows the favourite state, the name and
 * three preformatted counts. The Presenter holds the loaded Station and its favourite flag. The
 * Listener handles selection, loading, directions and favourite toggles.
 */
package com.sylara.velibici.ui.contract;

import com.sylara.mvp.contract.MvpContract;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Station;

public interface DetailContract {

    /**
     * Counts reach this view as Strings, so formatting happens before the view. The item view
     * takes ints instead.
     */
    interface View extends MvpContract.MvpView {

        void setFavorite(boolean favorite);

        void setName(String name);

        void setNbBike(String nbBike);

        /**
         * E-bike counts have their own setter here, unlike the item and filter views.
         */
        void setNbEBike(String nbEBike);

        void setNbSlot(String nbSlot);
    }

    interface Presenter extends MvpContract.PresenterBinder {

        Availability getAvailability();

        void loadStation(Station station);

        /**
         * Together with isFavorite, the Presenter keeps the favourite state that updateFavorite
         * and onFavoriteToggled act on.
         */
        void setFavorite(boolean favorite);

        Station getStation();

        boolean isFavorite();
    }

    interface Listener extends MvpContract.Presenter {

        void onStationSelected(Station station);

        void onStationLoaded(Station station);

        void updateFavorite();

        void onDirectionsClicked();

        void onFavoriteToggled(boolean favorite);
    }
}
