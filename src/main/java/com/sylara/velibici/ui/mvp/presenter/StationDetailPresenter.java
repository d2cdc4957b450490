/*
 * Fills the station detail panel. A selected station is handed to the binder to load, and
 * onStationLoaded reads the binder's availability and favorite flag into the view. Favorite
 * toggles go back to the binder, and the directions action starts a navigation intent for the
 * binder's current station.
 */
package com.sylara.velibici.ui.mvp.presenter;

import android.content.Intent;
import android.net.Uri;

import com.sylara.mvp.presenter.BasePresenter;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.contract.DetailContract;

import java.util.Locale;

public class StationDetailPresenter extends BasePresenter<DetailContract.Presenter, DetailContract.View> implements DetailContract.Listener {

	public StationDetailPresenter(DetailContract.Presenter binder, DetailContract.View view) {
		super(binder, view);
	}

	@Override public void onStationSelected(Station station) {
		getBinder().loadStation(station);
	}

	@Override public void onStationLoaded(Station station) {
		DetailContract.View view = getView();
		view.setName(station.title);
		final Availability availability = getBinder().getAvailability();
		// Without availability every count shows "-" and the e-bike field is cleared with null.
		if (availability == null) {
			view.setNbEBike(null);
			view.setNbBike("-");
			view.setNbSlot("-");
		} else {
			final int nbEbikes = availability.available_ebikes;
			final int nbBike = availability.available_bikes;
			final int nbSlot = availability.available_stands;
			// E-bikes are shown only when positive and are then subtracted from the bike total,
			// floored at 0. For example, 8 bikes with 3 e-bikes shows 3 and 5; with 0 e-bikes the
			// e-bike field is null and 8 shows as is.
			view.setNbEBike(nbEbikes > 0 ? Integer.toString(nbEbikes) : null);
			view.setNbBike(Integer.toString(nbEbikes > 0 ? Math.max(0, nbBike - nbEbikes) : nbBike));
			view.setNbSlot(Integer.toString(nbSlot));
		}

		updateFavorite();
	}

	@Override public void updateFavorite() {
		getView().setFavorite(getBinder().isFavorite());
	}

	@Override public void onDirectionsClicked() {
		Station station = getBinder().getStation();
		if (station != null) {
			// Locale.ENGLISH keeps a dot as the decimal separator in the coordinates, whatever the
			// device locale.
			String uri = String.format(Locale.ENGLISH, "google.navigation:ll=%f,%f&mode=w", station.lat, station.lon);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			getContext().startActivity(intent);
		}
	}

	@Override public void onFavoriteToggled(boolean favorite) {
		getBinder().setFavorite(favorite);
	}
}
