/*
 * Keeps the list drawer in step with the binder. The constructor renders the stations and the
 * contract label once. Queries and contract picks go through the binder and then re-render.
 * Station clicks select through the binder and close the start drawer under MainActivity. While
 * resumed, each RefreshTimer tick calls updateRefreshLabel, which may also trigger
 * binder.refreshIfStale.
 */
package com.sylara.velibici.ui.mvp.presenter;

import android.content.Context;
import android.content.DialogInterface;

import com.sylara.mvp.presenter.BasePresenter;
import com.sylara.velibici.R;
import com.sylara.velibici.core.analytics.AnalyticsBroadcaster;
import com.sylara.velibici.core.model.Contract;
import com.sylara.velibici.core.model.FavoriteWrapper;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.activity.MainActivity;
import com.sylara.velibici.ui.marker.RefreshTimer;
import com.sylara.velibici.ui.contract.StationListContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Station list presenter. It shows the selected contract's label, the stations with a favorites
 * row on top unless searching, and a refresh countdown driven by a RefreshTimer.
 */
public class StationListPresenter extends
		    BasePresenter<StationListContract.Presenter, StationListContract.View> implements StationListContract.Listener, RefreshTimer.TickListener {

	private RefreshTimer refreshTimer;

	/**
	 * One wrapper instance is reused, and each updateStations call refills it with the current
	 * station list.
	 */
	private FavoriteWrapper favoriteWrapper = new FavoriteWrapper();

	public StationListPresenter(StationListContract.Presenter binder, StationListContract.View view) {
		super(binder, view);
		// The list and label are shown at construction, while the refresh label is set only from
		// onTick or onRefreshClick.
		updateStations();
		updateContractLabel();
		refreshTimer = new RefreshTimer(this);
	}

	@Override public void onResume() {
		super.onResume();
		refreshTimer.start();
	}

	@Override public void onPause() {
		super.onPause();
		refreshTimer.stop();
	}

	@Override public void updateContractLabel() {
		Contract contract = getBinder().getContract();
		if (contract == null) {
			// With no contract selected, the label asks the user to pick one.
			getView().setContract(getResources().getString(R.string.select_contract));
		} else {
			getView().setContract(contract.getLabel());
		}
	}

	@Override public void updateStations() {
		List<Station> stations = getBinder().getStations();

		List<Object> items = new ArrayList<Object>();
		items.addAll(stations);

		// While searching there is no favorites row. Otherwise it is always item 0, so station rows
		// sit one position lower.
		if(!getBinder().isSearching()) {
			favoriteWrapper.setStations(stations);
			items.add(0, favoriteWrapper);
		}

		getView().setObjects(items);
	}

	@Override public void onQueryChanged(String query) {
		// The binder filters on the query, and the re-render then leaves out the favorites row
		// while isSearching reports true.
		getBinder().search(query);
		updateStations();
	}

	@Override public void onContractClick() {
		AnalyticsBroadcaster.notifyClick("List -> Change Contract");

		final StationListContract.Presenter binder = getBinder();
		List<Contract> contracts = binder.getContracts();
		// A null or empty contract list opens no dialog at all.
		if (contracts == null || contracts.isEmpty()) {
			return;
		}

		// Sorting a copy leaves the binder's list untouched, and the click listener indexes this
		// same sorted copy. For example, labels B, A, C with C current sort to A, B, C and
		// preselect index 2.
		final List<Contract> sorted = new ArrayList<Contract>(contracts);
		Collections.sort(sorted, new Comparator<Contract>() {

			@Override
			public int compare(Contract lhs, Contract rhs) {
				return lhs.getLabel().compareTo(rhs.getLabel());
			}

		});

		// -1 leaves no entry checked, which happens when no contract is current or when its id
		// matches none in the list.
		int selected = -1;
		final Contract selectedContract = binder.getContract();

		final CharSequence[] entries = new CharSequence[sorted.size()];
		for (int i = 0; i < entries.length; i++) {
			Contract contract = sorted.get(i);
			entries[i] = contract.getLabel();
			// Matching is by id, and only the first match is kept.
			if (selected == -1 && selectedContract != null && selectedContract.id.equals(contract.id)) {
				selected = i;
			}

		}

		android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getContext())
			    .setSingleChoiceItems(entries, selected, new DialogInterface.OnClickListener() {

				    @Override
				    public void onClick(DialogInterface dialog, int which) {
					    // which indexes the sorted list; the label is refreshed after the dialog
					    // is dismissed.
					    getBinder().selectContract(sorted.get(which));
					    dialog.dismiss();
					    updateContractLabel();
				    }

			    }).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override public void onRefreshClick() {
		AnalyticsBroadcaster.notifyClick("List -> Refresh");
		getBinder().refresh();
		updateRefreshLabel();
	}

	@Override public void onStationClicked(Station station) {
		AnalyticsBroadcaster.notifyClick("List -> Station");
		getBinder().selectStation(station);
		Context context = getContext();
		// The start drawer closes only when hosted by MainActivity.
		if (context instanceof MainActivity) {
			MainActivity activity = (MainActivity) context;
			activity.closeStartDrawer();
		}
	}

	@Override public void onTick() {
		updateRefreshLabel();
	}

	private void updateRefreshLabel() {
		final StationListContract.Presenter binder = getBinder();
		final long timeSinceLastRefresh = binder.getLastRefreshTime();
		final boolean isLoading = binder.isRefreshing();
		final StationListContract.View view = getView();
		// While loading, the in-progress label replaces the countdown and the auto-refresh check
		// is skipped.
		if (isLoading) {
			view.setTimeRefresh(getResources().getString(R.string.list_refresh_in_progress_label));
		} else {
			String timeLabel = "--:--";
			// Outside 0 < t <= 1800000 ms the label reads "--:--", as for 0 or 1800001 ms; 125000
			// ms gives "02:05".
			if (timeSinceLastRefresh > 0 && timeSinceLastRefresh <= 1800000) {
				final long time = timeSinceLastRefresh / 1000;
				final long minutes = time / 60;
				final long seconds = time % 60;
				// Locale.ENGLISH keeps ASCII digits whatever the device locale.
				timeLabel = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
			}
			view.setTimeRefresh(getResources().getString(R.string.list_refresh_label, timeLabel));

			// Checked on every tick. With auto-refresh on, more than 120000 ms after the last
			// refresh the availability is refreshed through binder.refreshIfStale.
			if (binder.isAutoRefreshEnabled() && timeSinceLastRefresh > 120000L) {
				binder.refreshIfStale();
			}
		}
		// Set last on every call, so the loading indicator matches isLoading on each tick.
		view.setLoadingInProgress(isLoading);
	}
}
