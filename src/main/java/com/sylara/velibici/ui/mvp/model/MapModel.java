/*
 * Map presenter model. It subscribes in its constructor to list, contract-list and availability
 * events and answers each with one cluster redraw. All queries and actions pass straight to the
 * managers: stations, contracts, availability, favourites and refresh state come from
 * StationManager, ContractManager, AvailabilityManager, FavoriteManager and AutoRefreshSetting. No
 * state is kept here, so every call reflects the managers' current data.
 */
package com.sylara.velibici.ui.mvp.model;

import com.google.android.gms.maps.model.LatLng;
import com.sylara.mvp.holder.PresenterHolder;
import com.sylara.velibici.core.event.EventBus;
import com.sylara.velibici.core.event.message.AvailabilityUpdated;
import com.sylara.velibici.core.event.message.ContractsLoaded;
import com.sylara.velibici.core.event.message.ListsRefreshed;
import com.sylara.velibici.core.manager.AutoRefreshSetting;
import com.sylara.velibici.core.manager.AvailabilityManager;
import com.sylara.velibici.core.manager.ContractManager;
import com.sylara.velibici.core.manager.FavoriteManager;
import com.sylara.velibici.core.manager.StationManager;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Contract;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.contract.MapContract;

import java.util.List;

/**
 * Map presenter: redraws on list, contract or availability events and forwards map queries to the
 * managers.
 */
public class MapModel extends PresenterHolder<MapContract.Listener>
        implements EventBus.Subscriber, MapContract.Presenter {

    /**
     * The bus keeps a reference to this model from construction on, so events can reach it before
     * a presenter is attached.
     */
    public MapModel() {
        EventBus.getInstance().subscribe(ListsRefreshed.class, this);
        EventBus.getInstance().subscribe(ContractsLoaded.class, this);
        EventBus.getInstance().subscribe(AvailabilityUpdated.class, this);
    }

    /**
     * The event type is ignored. Any of the three subscribed messages re-clusters the map.
     */
    @Override
    public void onEvent(Object event) {
        getPresenter().updateClusters();
    }

    @Override
    public Availability getAvailability(Station station) {
        // A per-station lookup, called for each station the map draws.
        return AvailabilityManager.getInstance().getAvailability(station);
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
    public List<Station> getStations() {
        // StationManager already returns a copy, so the map may sort or filter it.
        return StationManager.getInstance().getStations();
    }

    @Override
    public boolean clearContract() {
        // ContractManager's boolean result is passed through unchanged.
        return ContractManager.getInstance().clearSelection();
    }

    @Override
    public boolean selectNearestContract(LatLng position) {
        // The LatLng is split into separate latitude and longitude values for ContractManager.
        return ContractManager.getInstance().selectNearest(position.latitude, position.longitude);
    }

    @Override
    public void refresh() {
        AvailabilityManager.getInstance().refresh();
    }

    @Override
    public long getLastRefreshTime() {
        // Same rule as the list: 0 when no update is recorded, otherwise the milliseconds since
        // the last update.
        long contractLastUpdate = AvailabilityManager.getInstance().getCurrentContractLastUpdate();
        if (contractLastUpdate <= 0) {
            return 0;
        }
        // For example, an update recorded 45,000 ms before now gives 45000.
        return System.currentTimeMillis() - contractLastUpdate;
    }

    @Override
    public boolean isRefreshing() {
        // True while the current contract's availability request is pending.
        return AvailabilityManager.getInstance().isCurrentContractPending();
    }

    @Override
    public boolean isAutoRefreshEnabled() {
        // Reads the in-memory flag, which changes without a bus event, so callers read it again
        // when needed.
        return AutoRefreshSetting.getInstance().isEnabled();
    }

    /**
     * Refreshes availability only when the managers consider it stale, so reopening the map does
     * not always start a request.
     */
    @Override
    public void refreshIfStale() {
        AvailabilityManager.getInstance().refreshIfStale();
    }

    @Override
    public boolean isFavorite(Station station) {
        return FavoriteManager.getInstance().isFavorite(station);
    }
}
