/*
 * Binds a station summary. onBind loads the station into the binder and renders the counts and
 * name from it, showing missing availability as zero bikes and zero stands. Unchecking the
 * favorite removes it through the binder.
 */
package com.sylara.velibici.ui.mvp.presenter;

import android.content.Context;

import com.sylara.mvp.presenter.ViewPresenter;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.contract.AvailabilityContract;

public class StationSummaryPresenter
	extends ViewPresenter<AvailabilityContract.Presenter, AvailabilityContract.View>
	implements AvailabilityContract.Listener {

	public StationSummaryPresenter(AvailabilityContract.Presenter binder, AvailabilityContract.View view) {
		super(binder, view);
	}

	@Override
	public void onBind(Context context, Station station) {
		getBinder().loadStation(station);
		onStationChanged(station);
	}

	@Override
	public void onStationChanged(Station station) {
		final Availability availability = getBinder().getAvailability();
		final AvailabilityContract.View view = getView();
		if (availability == null) {
			view.updateCounts(0, 0);
		} else {
			// Total bikes are passed without subtracting e-bikes, unlike the detail and map
			// presenters.
			view.updateCounts(availability.available_bikes, availability.available_stands);
		}
		// The station must not be null here.
		view.setName(station.title);
	}

	@Override
	public void onFavoriteUnchecked() {
		getBinder().removeFavorite();
	}
}
