/*
 * Holds the list of contracts and the currently selected one. fetchFromNetwork loads the list
 * through CachedFetcher, first seeding it from a bundled JSON raw resource when it is empty. Every
 * load replaces the list with its valid entries and posts ContractsLoaded. A contract is selected
 * explicitly or by nearest location, and any change of selection posts ContractUpdated. Copying,
 * searching and replacing the list synchronize on the list itself.
 */
package com.sylara.velibici.core.manager;

import android.app.Application;

import com.google.gson.Gson;
import com.sylara.velibici.R;
import com.sylara.velibici.core.analytics.AnalyticsBroadcaster;
import com.sylara.velibici.core.event.EventBus;
import com.sylara.velibici.core.event.message.ContractUpdated;
import com.sylara.velibici.core.event.message.ContractsLoaded;
import com.sylara.velibici.core.model.Contract;
import com.sylara.velibici.core.net.CachedFetcher;
import com.sylara.velibici.core.net.NetworkClient;
import com.sylara.velibici.core.net.request.ContractService;
import com.sylara.velibici.core.util.ApplicationHolder;
import com.sylara.velibici.core.util.Logger;
import com.sylara.velibici.core.util.ResourceReader;
import com.sylara.velibici.core.util.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Call;

public class ContractManager {

    /**
     * Guarded by its own monitor; getContracts hands out copies, so callers never iterate the list
     * itself.
     */
    private final List<Contract> contracts;

    private Contract currentContract;

    private ContractManager() {
        this.contracts = new ArrayList<>();
    }

    public static ContractManager getInstance() {
        return ServiceLocator.get(ContractManager.class);
    }

    public void refresh() {
        fetchFromNetwork();
    }

    public List<Contract> getContracts() {
        synchronized (contracts) {
            return new ArrayList<>(contracts);
        }
    }

    /**
     * Does nothing and returns false while the point lies inside the current contract. Otherwise
     * contracts containing the point win, the one with the closest center first. Only if none
     * contains the point does the closest border win. Example: inside A (center 500) and B (center
     * 200), outside C (border 50), so B is chosen. Returns whether the selection changed; an empty
     * list clears it.
     */
    public boolean selectNearest(double latitude, double longitude) {
        if (currentContract == null || !currentContract.inside(latitude, longitude)) {
            Contract nearestCenter = null;
            Contract nearestBorder = null;
            long minimumDistanceBorder = Long.MAX_VALUE;
            long minimumDistanceCenter = Long.MAX_VALUE;
            synchronized (contracts) {
                long distance;
                for (Contract contract : contracts) {
                    if (contract.inside(latitude, longitude)) {
                        distance = contract.distanceWithCenter(latitude, longitude);
                        if (nearestCenter == null) {
                            // Runs once, at the first containing contract. From then on, outside
                            // contracts are skipped and only center distances compete.
                            minimumDistanceBorder = minimumDistanceCenter = Long.MAX_VALUE;
                        }
                        if (distance < minimumDistanceCenter) {
                            nearestCenter = contract;
                            minimumDistanceCenter = distance;
                        }
                    } else {
                        if (nearestCenter != null) {
                            continue;
                        }
                        distance = contract.distanceWithBorder(latitude, longitude);
                        if (distance < minimumDistanceBorder) {
                            nearestBorder = contract;
                            minimumDistanceBorder = distance;
                        }
                    }
                }
            }
            return setCurrentContract(nearestCenter == null ? nearestBorder : nearestCenter, true);
        }
        return false;
    }

    public boolean clearSelection() {
        // Flagged as a location change, so ContractUpdated reports fromLocationChange true.
        return setCurrentContract(null, true);
    }

    /**
     * @return Return the current contract selected, null if no contract is selected
     */
    public Contract getCurrentContract() {
        return currentContract;
    }

    public boolean selectContract(Contract contract) {
        // An explicit choice: reported with fromLocationChange false, and returns false when the
        // same instance is already selected.
        return setCurrentContract(contract, false);
    }

    /**
     * Only a change of reference posts ContractUpdated and returns true. Analytics are skipped
     * when clearing to null.
     */
    private boolean setCurrentContract(Contract contract, boolean fromLocationChange) {
        // An equal but distinct instance, such as one from a reloaded list, still counts as a
        // change.
        if (currentContract != contract) {
            if (contract != null) {
                AnalyticsBroadcaster.notifyContractChanged(contract.id, fromLocationChange);
            }
            currentContract = contract;
            // Posted synchronously after the field is set, so subscribers calling
            // getCurrentContract see the new value.
            EventBus.getInstance().post(new ContractUpdated(currentContract, fromLocationChange));
            return true;
        }
        return false;
    }

    public void loadIfEmpty() {
        // If data is already loaded do nothing
        if (!contracts.isEmpty()) {
            return;
        }
        fetchFromNetwork();
    }

    public void fetchFromNetwork() {
        new CachedFetcher<List<Contract>>() {

            @Override
            protected Call<List<Contract>> createCall(String cacheControl) {
                return getService().list(cacheControl);
            }

            @Override
            protected void onLoadStart() {
                super.onLoadStart();
                // The bundled list provides data before any network result; it is stored and
                // announced like any other load.
                if (contracts.isEmpty()) {
                    loadFromRaw();
                }
            }

            @Override
            protected void onResult(List<Contract> result, boolean fromCache, long receivedMillis) {
                super.onResult(result, fromCache, receivedMillis);

                // A null result leaves the current list untouched.
                if (result != null) {
                    storeContracts(result);
                }
            }
        }.load();
    }

    private void storeContracts(List<Contract> contracts) {
        synchronized (this.contracts) {
            // Replaces the whole list. Invalid contracts are dropped, and an empty or null input
            // leaves the list empty.
            this.contracts.clear();
            if (contracts != null) {
                for (Contract contract : contracts) {
                    if (contract.isValid()) {
                        this.contracts.add(contract);
                    }
                }
            }
        }
        // Posted outside the lock, even when the list ended up empty.
        EventBus.getInstance().post(ContractsLoaded.INSTANCE);
    }

    private void loadFromRaw() {
        final List<Contract> contractList = new ArrayList<>();

        final Application application = ApplicationHolder.getInstance().getApplication();
        if (application != null) {
            final String data = ResourceReader.readRaw(application.getResources(), R.raw.contracts);
            // Any parse error is logged and an empty list is stored, as also happens without an
            // application; either way ContractsLoaded is still posted.
            try {
                final Contract[] contracts = new Gson()
                        .fromJson(data, Contract[].class);
                if (contracts != null && contracts.length > 0) {
                    Collections.addAll(contractList, contracts);
                }
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
        storeContracts(contractList);
    }

    private ContractService getService() {
        return NetworkClient.getInstance().getService(ContractService.class);
    }
}
