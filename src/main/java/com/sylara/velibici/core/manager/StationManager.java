/*
 * Holds the current contract's stations in a list and an id map that store always refills
 * together. load clears both at once and posts ListsRefreshed, then fetches through CachedFetcher.
 * Each non-null onResult for the still-current contract replaces the data and posts ListsRefreshed
 * again.
 */
package com.sylara.velibici.core.manager;

import com.sylara.velibici.core.event.EventBus;
import com.sylara.velibici.core.event.message.ListsRefreshed;
import com.sylara.velibici.core.event.message.StationSelected;
import com.sylara.velibici.core.model.Contract;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.core.net.CachedFetcher;
import com.sylara.velibici.core.net.NetworkClient;
import com.sylara.velibici.core.net.request.StationService;
import com.sylara.velibici.core.util.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;

/**
 * The stations of the current contract, as a list and by id.
 */
public class StationManager {

    private final List<Station> stations = new ArrayList<>();
    private final Map<String, Station> stationsById = new HashMap<>();

    private StationManager() {
    }

    public static StationManager getInstance() {
        return ServiceLocator.get(StationManager.class);
    }

    /**
     * Returns a copy, so callers can sort or filter it freely.
     */
    public List<Station> getStations() {
        return new ArrayList<>(stations);
    }

    public Station getStation(String id) {
        // Null for unknown ids, and for every id while a load has not stored results yet.
        return stationsById.get(id);
    }

    public void select(Station station) {
        EventBus.getInstance().post(new StationSelected(station));
    }

    /**
     * Replaces the stations with the contract's, cache first. A null contract clears them. A
     * result arriving after the current contract changed again is dropped.
     */
    public void load(final Contract contract) {
        // Clearing first means listeners see an empty list at once rather than the previous
        // contract's stations under the new one.
        store(new ArrayList<Station>());
        if (contract == null) {
            return;
        }
        new CachedFetcher<List<Station>>() {
            @Override
            protected Call<List<Station>> createCall(String cacheControl) {
                return NetworkClient.getInstance().getService(StationService.class).getStations(contract.id, cacheControl);
            }

            @Override
            protected void onResult(List<Station> result, boolean fromCache, long receivedMillis) {
                // A reference comparison: the result is stored only if the same Contract object is
                // still current.
                if (result != null && contract == ContractManager.getInstance().getCurrentContract()) {
                    store(result);
                }
            }
        }.load();
    }

    private void store(List<Station> newStations) {
        stations.clear();
        stationsById.clear();
        for (Station station : newStations) {
            // Stations without an id go into neither collection. A duplicate id appears twice in
            // the list while the map keeps the later station.
            if (station.id != null) {
                stations.add(station);
                stationsById.put(station.id, station);
            }
        }
        // Posted after every store, including the empty one at the start of load.
        EventBus.getInstance().post(ListsRefreshed.INSTANCE);
    }
}
