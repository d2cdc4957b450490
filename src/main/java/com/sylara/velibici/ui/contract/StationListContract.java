/*
 * Declares the station list screen as three nested interfaces. Presenter holds stations,
 * contracts, refresh state and search state. Listener receives clicks, query edits and refresh
 * requests. View only receives finished values to display.
 */
package com.sylara.velibici.ui.contract;

import com.sylara.mvp.contract.MvpContract;
import com.sylara.velibici.core.model.Contract;
import com.sylara.velibici.core.model.Station;

import java.util.List;

public interface StationListContract {

    interface Presenter extends MvpContract.PresenterBinder {

        List<Station> getStations();

        Contract getContract();

        List<Contract> getContracts();

        void refresh();

        long getLastRefreshTime();

        boolean isRefreshing();

        boolean isAutoRefreshEnabled();

        void selectStation(Station station);

        void selectContract(Contract contract);

        void refreshIfStale();

        boolean isSearching();

        void search(String query);
    }

    interface Listener extends MvpContract.Presenter {
        void onStationClicked(Station station);

        void onQueryChanged(String query);

        void updateContractLabel();

        void updateStations();

        void onContractClick();

        void onRefreshClick();
    }

    interface View extends MvpContract.MvpView {

        /**
         * Entries are typed only as Object, so one list can mix entries of different kinds, and
         * the view has to tell them apart itself.
         */
        void setObjects(List<Object> objects);

        void setContract(String contractName);

        void setLoadingInProgress(boolean isLoading);

        void setTimeRefresh(String timeRefreshFromNow);
    }
}
