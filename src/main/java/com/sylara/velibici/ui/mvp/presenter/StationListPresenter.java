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
 * row on top when online, and a refresh countdown driven by a RefreshTimer.
 */
public class StationListPresenter extends
		    BasePresenter<StationListContract.Presenter, StationListContract.View> implements StationListContract.Listener, RefreshTimer.TickListener {

	private RefreshTimer eventBus;

	private FavoriteWrapper favoriteWrapper = new FavoriteWrapper();

	public StationListPresenter(StationListContract.Presenter binder, StationListContract.View view) {
		super(binder, view);
		// Fills the list before the contract label so both reflect the binder's state at
		// construction. The timer is started in onResume and stopped in onPause.
		onLoadingFinished();
		onLoadingStarted();
		eventBus = new RefreshTimer(this);
	}

	@Override public void onResume() {
		super.onResume();
		eventBus.start();
	}

	@Override public void onPause() {
		super.onPause();
		eventBus.stop();
	}

	@Override public void onLoadingStarted() {
		Contract contract = getBinder().getContract();
		if (contract == null) {
			getView().setContract(getResources().getString(R.string.select_contract));
		} else {
			getView().setContract(contract.getLabel());
		}
	}

	@Override public void onLoadingFinished() {
		List<Station> stations = getBinder().getStations();

		// Works on a new list, so inserting the favorites row at index 0 leaves the binder's
		// station list unchanged.
		List<Object> objs = new ArrayList<Object>();
		objs.addAll(stations);

		// When offline there is no favorites row. When online it is always item 0, so station rows
		// sit one position lower.
		if(!getBinder().isOffline()) {
			favoriteWrapper.setStations(stations);
			objs.add(0, favoriteWrapper);
		}

		getView().setObjects(objs);
	}

	@Override public void onQueryChanged(String query) {
		getBinder().search(query);
		onLoadingFinished();
	}

	@Override public void onError() {
		AnalyticsBroadcaster.notifyClick("List -> Change Contract");

		final StationListContract.Presenter binder = getBinder();
		List<Contract> contracts = binder.getContracts();
		// With a null or empty contract list no dialog opens, but the analytics event has already
		// been sent.
		if (contracts == null || contracts.isEmpty()) {
			return;
		}

		// The dialog indices refer to this label-sorted copy, so the click handler must index
		// `sorted` and not `contracts`.
		final List<Contract> sorted = new ArrayList<Contract>(contracts);
		Collections.sort(sorted, new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				return compareContracts((Contract) lhs, (Contract) rhs);
			}

			public int compareContracts(Contract lhs, Contract rhs) {
				return lhs.getLabel().compareTo(rhs.getLabel());
			}

		});

		// Stays -1 when nothing is selected or no id matches, and then the dialog opens with no
		// item checked.
		int selected = -1;
		final Contract selectedContract = binder.getContract();

		final CharSequence[] entries = new CharSequence[sorted.size()];
		for (int i = 0; i < entries.length; i++) {
			Contract contract = sorted.get(i);
			entries[i] = contract.getLabel();
			if (selected == -1 && selectedContract != null && selectedContract.id.equals(contract.id)) {
				selected = i;
			}

		}

		android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getContext())
			    .setSingleChoiceItems(entries, selected, new DialogInterface.OnClickListener() {

				    @Override
				    public void onClick(DialogInterface dialog, int which) {
					    getBinder().selectContract(sorted.get(which));
					    dialog.dismiss();
					    onLoadingStarted();
				    }

			    }).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override public void onRetry() {
		AnalyticsBroadcaster.notifyClick("List -> Refresh");
		getBinder().refresh();
		updateRefreshLabel();
	}

	@Override public void onStationClicked(Station station) {
		AnalyticsBroadcaster.notifyClick("List -> Station");
		getBinder().selectStation(station);
		Context context = getContext();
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
		final long timeSinceLaspedRefresh = binder.getLastRefreshTime();
		final boolean isLoading = binder.isLoading();
		final StationListContract.View view = getView();
		if (isLoading) {
			view.setTimeRefresh(getResources().getString(R.string.list_refresh_in_progress_label));
		} else {
			String timeLabel = "--:--";
			// Only elapsed times in (0, 1800000] ms are shown as mm:ss. For example, 125000 ms is
			// 125 s, which shows as "02:05". Any other value shows "--:--".
			if (timeSinceLaspedRefresh > 0 && timeSinceLaspedRefresh <= 1800000) {
				final long time = timeSinceLaspedRefresh / 1000;
				final long minutes = time / 60;
				final long seconds = time % 60;
				timeLabel = String.format(Locale.ENGLISH, "%02d:%02d", (int) minutes, seconds);
			}
			view.setTimeRefresh(getResources().getString(R.string.list_refresh_label, timeLabel));

			// Checked on every tick. If the binder is still empty more than 120000 ms after the
			// last refresh, loading is retried through binder.onResume.
			if (binder.isEmpty() && timeSinceLaspedRefresh > 120000L) {
				binder.onResume();
			}
		}
		view.setLoadingInProgress(isLoading);
	}
}
