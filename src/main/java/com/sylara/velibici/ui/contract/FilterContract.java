package com.sylara.velibici.ui.contract;

import com.sylara.mvp.contract.MvpContract;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Station;

/**
 * MVP contract for one filtered station row. The View shows the name, the favourite state and two
 * possibly styled labels. The Presenter loads a Station and keeps its favourite flag. The
 * Listener, bound to one Station, handles favourite toggles and station changes.
 */
public interface FilterContract {

    interface View extends MvpContract.TypedView<Station> {

        /**
         * CharSequence allows styled text for the two labels, unlike the plain String name.
         */
        void setBikesLabel(CharSequence label);

        void setName(String name);

        void setFavorite(boolean favorite);

        void setSlotsLabel(CharSequence label);
    }

    interface Presenter extends MvpContract.PresenterBinder {

        Availability getAvailability();

        void loadStation(Station station);

        void setFavorite(boolean favorite);

        boolean isFavorite();
    }

    interface Listener extends MvpContract.DataPresenter<Station> {

        /**
         * Matches DetailContract.Listener.updateFavorite, so both screens refresh the favourite
         * state the same way.
         */
        void updateFavorite();

        void onStationChanged(Station station);

        void onFavoriteToggled(boolean favorite);
    }
}
