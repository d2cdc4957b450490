/*
 * Caches station availabilities fetched per contract and tracks which contracts have requests in
 * flight. fetchCached tries the HTTP cache first and falls back to fetchFresh. Both end in a
 * shared callback that records a per-contract timestamp, stores the entries, posts only the
 * changed ones on the EventBus and passes the whole batch to Refresher. refresh and refreshIfStale
 * fetch the current contract, or ask ContractManager to load contracts when none is selected.
 */
package com.sylara.velibici.core.manager;

import com.sylara.velibici.core.event.EventBus;
import com.sylara.velibici.core.event.message.AvailabilityUpdated;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Contract;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.core.net.NetworkClient;
import com.sylara.velibici.core.net.request.StationService;
import com.sylara.velibici.core.util.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AvailabilityManager {

    /**
     * Keyed by availability id, which getAvailability(Station) matches against the station id.
     */
    private final Map<String, Availability> availabilityById;
    /**
     * Keyed by the contract id a request was made for; a stored value never decreases.
     */
    private final Map<String, Long> lastUpdatedById;
    /**
     * Contract ids with a request outstanding. As a Set, repeated fetches of one id leave a single
     * entry.
     */
    private final Set<String> pendingIds;

    /**
     * Epoch millis of the last refresh call. It starts at 0, so the first refreshIfStale always
     * refreshes.
     */
    private long lastRefresh;

    private AvailabilityManager() {
        this.availabilityById = new HashMap<>();
        this.lastUpdatedById = new HashMap<>();
        this.pendingIds = new HashSet<>();
    }

    public static AvailabilityManager getInstance() {
        return ServiceLocator.get(AvailabilityManager.class);
    }

    public Availability getAvailability(Station station) {
        if (station == null) {
            return null;
        }
        return getAvailability(station.id);
    }

    public Availability getAvailability(String id) {
        return availabilityById.get(id);
    }

    public boolean isCurrentContractPending() {
        return isContractPending(ContractManager.getInstance().getCurrentContract());
    }

    public boolean isContractPending(Contract contract) {
        return contract != null && isPending(contract.id);
    }

    public boolean isPending(String contractId) {
        return contractId != null && pendingIds.contains(contractId);
    }

    public void fetchCached(final String id) {
        // Marked pending before enqueueing. On failure or a null body the id stays pending while
        // fetchFresh retries, and it is released only when that fresh request ends.
        pendingIds.add(id);
        // Accepts a cached response up to 30 seconds stale without touching the network.
        getService().getAvailabilities(id, "public, only-if-cached, max-stale=30")
                .enqueue(new AvailabilityCallback(id) {
                    @Override
                    protected long extractTimestamp(Response<List<Availability>> response) {
                        return NetworkClient.getReceivedMillis(response);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        fetchFresh(getRequestId());
                    }
                });
    }

    public void fetchFresh(final String id) {
        pendingIds.add(id);
        getService().getAvailabilities(id).enqueue(new AvailabilityCallback(id) {
            @Override
            protected long extractTimestamp(Response<List<Availability>> response) {
                return System.currentTimeMillis();
            }

            // A failure only clears the pending mark; stored data and timestamps stay as they
            // were.
            @Override
            public void onFailure(Throwable t) {
                // fail silently
                release();
            }
        });
    }

    public void refresh() {
        lastRefresh = System.currentTimeMillis();
        final ContractManager contractManager = ContractManager.getInstance();
        final Contract contract = contractManager.getCurrentContract();
        // With no contract selected, no availability is fetched; a contract load is requested
        // instead.
        if (contract == null) {
            contractManager.loadIfEmpty();
        } else {
            fetchFresh(contract.id);
        }
    }

    public void refreshIfStale() {
        // Example: refreshed at t=50000, a call at 59999 returns early and a call at 60000
        // refreshes.
        if (System.currentTimeMillis() - lastRefresh < 10000L) {
            return;
        }
        refresh();
    }

    private void updateTimestamp(String id, long timestamp) {
        final Long storedValue = lastUpdatedById.get(id);
        // Keeps the newest time: with 5000 stored and 4000 incoming, 5000 stays, so an older
        // cached response cannot roll the time back.
        if (storedValue == null || storedValue < timestamp) {
            lastUpdatedById.put(id, timestamp);
        }
    }

    public long getCurrentContractLastUpdate() {
        return getLastUpdate(ContractManager.getInstance().getCurrentContract());
    }

    public long getLastUpdate(Contract contract) {
        return getLastUpdate(contract == null ? null : contract.id);
    }

    public long getLastUpdate(String id) {
        // 0 means never updated, for null or unknown ids.
        return id == null || !lastUpdatedById.containsKey(id) ? 0 : lastUpdatedById.get(id);
    }

    private void storeAvailabilities(List<Availability> availabilities) {
        final List<Availability> newAvailabilities = new ArrayList<>(availabilities.size());
        for (Availability availability : availabilities) {
            final String id = availability.id;
            if (id == null) {
                continue;
            }
            final Availability storedAvailability = availabilityById.get(id);
            // Entries with an unchanged checkSum are neither replaced nor reported, so
            // AvailabilityUpdated lists only changed ones. Refresher still gets the full batch,
            // including entries with null ids.
            if (storedAvailability == null || storedAvailability.checkSum() != availability.checkSum()) {
                availabilityById.put(id, availability);
                newAvailabilities.add(availability);
            }
        }
        if (!newAvailabilities.isEmpty()) {
            EventBus.getInstance().post(new AvailabilityUpdated(newAvailabilities));
        }
        Refresher.getInstance().notifyAvailabilities(availabilities);
    }

    private static StationService getService() {
        return NetworkClient.getInstance().getService(StationService.class);
    }

    private static abstract class AvailabilityCallback implements Callback<List<Availability>> {

        private String requestId;

        public AvailabilityCallback(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }

        @Override
        public void onResponse(Response<List<Availability>> response, Retrofit retrofit) {
            final List<Availability> availabilities = response.body();
            // A null body is treated as failure. A cached fetch then falls back to a fresh one,
            // and a fresh fetch just releases the pending mark.
            if (availabilities == null) {
                onFailure(null);
                return;
            }
            final long timestamp = extractTimestamp(response);
            final AvailabilityManager availabilityManager = AvailabilityManager.getInstance();
            // The timestamp is recorded before storing, so subscribers reacting to
            // AvailabilityUpdated already see the new last-update time.
            availabilityManager.updateTimestamp(requestId, timestamp);
            availabilityManager.storeAvailabilities(availabilities);
            release();
        }

        protected void release() {
            AvailabilityManager.getInstance().pendingIds.remove(requestId);
        }

        protected abstract long extractTimestamp(Response<List<Availability>> response);
    }
}
