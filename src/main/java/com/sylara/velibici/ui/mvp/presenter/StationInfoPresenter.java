/*
 * onBind loads the station into the binder and then renders it through onStationChanged. That
 * method takes only the title from its argument and reads availability and the favorite flag from
 * the binder. Favorite toggles are written back to the binder.
 */
package com.sylara.velibici.ui.mvp.presenter;

import android.content.Context;
import android.text.Html;

import com.sylara.mvp.presenter.ViewPresenter;
import com.sylara.velibici.R;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.contract.FilterContract;

/**
 * Renders a station's name, pluralized bike and slot labels, and the favorite box.
 */
public class StationInfoPresenter
	    extends ViewPresenter<FilterContract.Presenter, FilterContract.View>
		    implements FilterContract.Listener {

	public StationInfoPresenter(FilterContract.Presenter binder, FilterContract.View view) {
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
		final FilterContract.View view = getView();
		view.setName(station.title);
		view.setBikesLabel(formatBikesLabel(availability));
		view.setSlotsLabel(formatSlotsLabel(availability));
		// Ends by syncing the favorite box with the binder.
		updateFavorite();
	}

	@Override
	public void updateFavorite() {
		getView().setFavorite(getBinder().isFavorite());
	}

	@Override
	public void onFavoriteToggled(boolean favorite) {
		getBinder().setFavorite(favorite);
	}

	///////////////////////////////////////////////////////////////////////////
	// private method
	///////////////////////////////////////////////////////////////////////////

	private CharSequence formatBikesLabel(Availability availability) {
		// A null availability is mapped to -1, which formatAvailability treats as unknown.
		return formatAvailability(R.plurals.label_bikes_available_list,
			    availability == null ? -1 : availability.available_bikes);
	}

	private CharSequence formatSlotsLabel(Availability availability) {
		return formatAvailability(R.plurals.label_slots_available_list,
			    availability == null ? -1 : availability.available_stands);
	}

	private CharSequence formatAvailability(int resId, int number) {
		String text;
		// -1 selects the zero-quantity plural with "?" in place of the number. A count that really
		// is -1 shows the same way.
		if (number == -1) {
			text = getResources().getQuantityString(resId, 0, "?");
		} else {
			// The count both picks the plural form and fills the format argument; in English, 1
			// uses the singular string filled with "1".
			text = getResources().getQuantityString(resId, number, Integer.toString(number));
		}
		// Html.fromHtml lets the plural strings carry markup, which is why a CharSequence is
		// returned rather than a String.
		return Html.fromHtml(text);
	}
}
