package com.sylara.velibici.ui.contract;

import com.sylara.mvp.contract.MvpContract;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Station;

public interface StationItemContract {

    interface View2 extends MvpContract.ItemView<Station> {

        /**
         * Takes raw counts, unlike the detail view, which takes preformatted strings.
         */
        void setAvailability(int nbBike, int nbSlot);

        void setName(String name);
    }

    interface Presenter extends MvpContract.PresenterBinder {

        Availability getAvailability();

        void setStation(Station station);

        void refresh();
    }

    /**
     * Bound to one Station as an ItemPresenter, yet onStationClicked still passes the Station
     * explicitly.
     */
    interface Listener extends MvpContract.ItemPresenter<Station> {

        void onClicked();

        void onStationClicked(Station station);
    }
}
