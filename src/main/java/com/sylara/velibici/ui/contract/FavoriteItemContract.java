package com.sylara.velibici.ui.contract;

import com.sylara.mvp.contract.MvpContract;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Station;

public interface FavoriteItemContract {

    interface View2 extends MvpContract.ItemView<Station> {

        /**
         * CharSequence allows styled text for title and subtitle, unlike the plain String name.
         */
        void setTitle(CharSequence title);

        void setName(String name);

        void setFavorite(boolean favorite);

        void setSubtitle(CharSequence subtitle);
    }

    interface Presenter extends MvpContract.PresenterBinder {

        Availability getAvailability();

        void setStation(Station station);

        void setFavorite(boolean favorite);

        boolean isFavorite();
    }

    interface Listener extends MvpContract.ItemPresenter<Station> {

        void onClicked();

        void onStationClicked(Station station);

        void onFavoriteChanged(boolean favorite);
    }
}
