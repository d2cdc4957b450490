package com.sylara.velibici.ui.mvp.presenter;

import android.content.Context;

import com.sylara.mvp.presenter.BasePresenter;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.activity.MainActivity;
import com.sylara.velibici.ui.contract.FilteredListContract;

import java.util.List;

/**
 * Sends station lists to the binder, which keeps the favorites, and shows them. Clicking a station
 * selects it through the binder.
 */
public class FilteredListPresenter extends
		    BasePresenter<FilteredListContract.Presenter, FilteredListContract.View> implements FilteredListContract.Listener
{

	public FilteredListPresenter(FilteredListContract.Presenter binder, FilteredListContract.View view) {
		super(binder, view);
	}

	@Override public void onStationsChanged(List<Station> stations) {
		getBinder().setStations(stations);
	}

	@Override public void onFavoritesChanged(List<Station> favorites) {
		getView().setFavorites(favorites);
	}

	@Override public void onStationClick(Station station) {
		getBinder().selectStation(station);

		// The start drawer is closed only when hosted by MainActivity. In any other context the
		// station is selected without closing anything.
		Context context = getContext();
		if (context instanceof MainActivity) {
			MainActivity activity = (MainActivity) context;
			activity.closeStartDrawer();
		}
	}
}
