package com.sylara.velibici.ui.contract;

import com.sylara.mvp.contract.MvpContract;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Station;

public interface FilterContract {

    interface View extends MvpContract.TypedView<Station> {

        /**
         * CharSequence allows styled text for title and subtitle, unlike the plain String name.
         */
        void showTitle(CharSequence title);

        void showMessage(String name);

        void showProgress(boolean favorite);

        void showEmptyMessage(CharSequence subtitle);
    }

    interface Presenter extends MvpContract.PresenterBinder {

        Availability getAvailability();

        void selectStation(Station station);

        void setFilterEnabled(boolean favorite);

        boolean isFilterEnabled();
    }

    interface Listener extends MvpContract.DataPresenter<Station> {

        void onFilterCleared();

        void onStationSelected(Station station);

        void onFilterToggled(boolean favorite);
    }
}
