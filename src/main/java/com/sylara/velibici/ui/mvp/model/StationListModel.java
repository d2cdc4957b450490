/*
 * Presenter model for the station list. Events from the bus and callbacks from DataLoader ask the
 * presenter to redraw; each redraw calls getStations. getStations copies the manager's stations,
 * drops those that fail the current search, and sorts the rest by distance from DataLoader's last
 * fix or, without one, by name. search only stores the normalized query, so the new filter takes
 * effect on the next redraw. Movement triggers a redraw only once the user is more than 50 m from
 * the point of the last one.
 */
package com.sylara.velibici.ui.mvp.model;

import android.location.Location;

import com.crashlytics.android.Crashlytics;
import com.sylara.mvp.holder.PresenterHolder;
import com.sylara.velibici.core.event.EventBus;
import com.sylara.velibici.core.event.message.ContractUpdated;
import com.sylara.velibici.core.event.message.ContractsLoaded;
import com.sylara.velibici.core.event.message.ListsRefreshed;
import com.sylara.velibici.core.manager.AutoRefreshSetting;
import com.sylara.velibici.core.manager.AvailabilityManager;
import com.sylara.velibici.core.manager.ContractManager;
import com.sylara.velibici.core.manager.DataLoader;
import com.sylara.velibici.core.manager.StationManager;
import com.sylara.velibici.core.model.Contract;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.core.sort.LocationComparator;
import com.sylara.velibici.core.sort.NameComparator;
import com.sylara.velibici.ui.contract.StationListContract;
import com.sylara.velibici.ui.marker.SearchTextNormalizer;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Presenter for the station list: search filtering, sorting by distance or name, and loading
 * notifications from the event bus and the data loader.
 */
public class StationListModel extends PresenterHolder<StationListContract.Listener>
        implements EventBus.Subscriber, DataLoader.Listener, StationListContract.Presenter {

    /**
     * The normalized query as characters; null or empty means no search.
     */
    private char[] searchQuery;
    /**
     * The fix at the last movement-triggered redraw, separate from DataLoader's last location.
     */
    private Location lastLocation;

    /**
     * The singleton bus and loader keep a reference to this presenter from construction onward.
     */
    public StationListModel() {
        EventBus.getInstance().subscribe(ContractsLoaded.class, this);
        EventBus.getInstance().subscribe(ContractUpdated.class, this);
        EventBus.getInstance().subscribe(ListsRefreshed.class, this);

        // Registering brings location and station-change callbacks from DataLoader.
        DataLoader.getInstance().register(this);
    }

    @Override
    public void onEvent(Object event) {
        // A contract update refreshes the station list first, then the contract label.
        if (event instanceof ListsRefreshed) {
            getPresenter().updateStations();
        } else if (event instanceof ContractsLoaded) {
            getPresenter().updateContractLabel();
        } else if (event instanceof ContractUpdated) {
            getPresenter().updateStations();
            getPresenter().updateContractLabel();
        }
    }

    @Override
    public List<Station> getStations() {
        // Filtering and sorting run on this copy, so the manager's own list is never reordered or
        // shortened.
        List<Station> stations = new ArrayList<>(StationManager.getInstance().getStations());
        // The filter applies only while a non-empty query is set; otherwise every station is kept.
        if (isSearching()) {
            for (Iterator<Station> i = stations.iterator(); i.hasNext(); ) {
                Station station = i.next();
                // Characters are compared exactly, so the station text must be in the form
                // SearchTextNormalizer gives the query.
                if (!matchesQuery(station.getTitleForSearch(), searchQuery)) {
                    i.remove();
                }
            }
        }
        sortStations(stations);
        return stations;
    }

    @Override
    public void search(String query) {
        // A null or empty query becomes null without calling the normalizer.
        String queryNormalize = normalizeQuery(query);
        // When normalizeQuery returns null, the query is cleared and the list is no longer
        // filtered.
        this.searchQuery = queryNormalize == null ? null : queryNormalize.toCharArray();
    }

    @Override
    public Contract getContract() {
        return ContractManager.getInstance().getCurrentContract();
    }

    @Override
    public List<Contract> getContracts() {
        return ContractManager.getInstance().getContracts();
    }

    @Override
    public void selectContract(Contract contract) {
        ContractManager.getInstance().selectContract(contract);
    }

    @Override
    public void refresh() {
        AvailabilityManager.getInstance().refresh();
    }

    @Override
    public long getLastRefreshTime() {
        long contractLastUpdate = AvailabilityManager.getInstance().getCurrentContractLastUpdate();
        // Zero or a negative value means no update is recorded, and 0 is returned; otherwise the
        // result is elapsed milliseconds, e.g. an update 90,000 ms ago gives 90000.
        if (contractLastUpdate <= 0) {
            return 0;
        }
        return System.currentTimeMillis() - contractLastUpdate;
    }

    @Override
    public boolean isRefreshing() {
        return AvailabilityManager.getInstance().isCurrentContractPending();
    }

    @Override
    public boolean isAutoRefreshEnabled() {
        return AutoRefreshSetting.getInstance().isEnabled();
    }

    @Override
    public void refreshIfStale() {
        AvailabilityManager.getInstance().refreshIfStale();
    }

    @Override
    public void selectStation(Station station) {
        StationManager.getInstance().select(station);
    }

    @Override
    public boolean isSearching() {
        return searchQuery != null && searchQuery.length > 0;
    }

    private void sortStations(List<Station> stations) {
        // Without a known location the list falls back to alphabetical order.
        Location lastLocation = DataLoader.getInstance().getLastLocation();
        if (lastLocation == null) {
            sortByName(stations);
        } else {
            sortByDistance(stations, lastLocation);
        }
    }

    private void sortByName(List<Station> stations) {
        Collections.sort(stations, NameComparator.INSTANCE);
    }

    private void sortByDistance(List<Station> stations, Location location) {
        // If the comparator breaks the sort contract, the sort throws IllegalArgumentException. It
        // is logged with the current contract, and the list keeps whatever order the sort left it
        // in.
        try {
            Collections.sort(stations, new LocationComparator(location));
        } catch (IllegalArgumentException ex) {
            Contract contract = ContractManager.getInstance().getCurrentContract();
            // The contract is concatenated through its toString; no current contract prints
            // "null".
            RuntimeException exception = new IllegalArgumentException("Sort error on contract: " + contract, ex);
            Crashlytics.logException(exception);
        }
    }

    private String normalizeQuery(String query) {
        if (StringUtils.isEmpty(query)) {
            return null;
        }
        return SearchTextNormalizer.normalize(query);
    }

    // Every query character must appear in the station text, in the same order.
    private boolean matchesQuery(String stationText, char[] queryArray) {
        if (queryArray == null || queryArray.length == 0) {
            // Stations without search text are kept in the results rather than filtered out.
            return true;
        } else if (stationText == null) {
            return true;
        }
        // Each search starts just past the previous match. For example, "abc" matches "xaybzc" at
        // 1, 3 and 5, but "cab" does not match.
        int lastIndex = -1;
        for (char queryCharacter : queryArray) {
            lastIndex = stationText.indexOf(queryCharacter, lastIndex + 1);
            if (lastIndex < 0) {
                return false;
            }
        }
        return true;
    }

    // Only refresh the list once the user has moved more than 50 metres.
    @Override
    public void onLocationChanged(Location location) {
        // The first fix always passes. lastLocation moves only when a refresh fires, so small
        // steps add up until they are more than 50 m from that point.
        if (lastLocation == null || lastLocation.distanceTo(location) > 50) {
            this.lastLocation = location;
            getPresenter().updateStations();
        }
    }

    @Override
    public void onStationsChanged() {
        // Every station change from DataLoader redraws at once, with no distance check.
        getPresenter().updateStations();
    }
}
