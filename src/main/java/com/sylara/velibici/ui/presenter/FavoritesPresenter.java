package com.sylara.velibici.ui.presenter;

import com.sylara.mvp.holder.PresenterHolder;
import com.sylara.velibici.core.event.EventBus;
import com.sylara.velibici.core.event.message.StationFavoriteChanged;
import com.sylara.velibici.core.manager.FavoriteManager;
import com.sylara.velibici.core.manager.StationManager;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.contract.FilteredListContract;

import java.util.ArrayList;
import java.util.List;

public class FavoritesPresenter extends PresenterHolder<FilteredListContract.Listener>
        implements EventBus.Subscriber, FilteredListContract.Presenter {

    /**
     * Null until setStations is called; events that arrive before then are ignored.
     */
    private List<Station> stations;

    public FavoritesPresenter() {
        EventBus.getInstance().subscribe(StationFavoriteChanged.class, this);
    }

    @Override
    public void selectStation(Station station) {
        StationManager.getInstance().select(station);
    }

    @Override
    public void setStations(List<Station> stations) {
        this.stations = stations;
        refreshFavorites();
    }

    @Override
    public void onEvent(Object object) {
        if (object instanceof StationFavoriteChanged) {
            Station station = ((StationFavoriteChanged) object).station;
            // Skips the rebuild when the changed station is not in the list, as decided by
            // contains and so by Station's equality.
            if (stations != null && stations.contains(station)) {
                refreshFavorites();
            }
        }
    }

    private void refreshFavorites() {
        // Keeps the input order: for stations [A, B, C] with A and C marked favorite, the listener
        // gets [A, C]; with a null list it gets an empty list.
        List<Station> favorites = new ArrayList<>();
        if (stations != null) {
            FavoriteManager manager = FavoriteManager.getInstance();
            for (int i = 0; i < stations.size(); i++) {
                Station station = stations.get(i);
                if (manager.isFavorite(station)) {
                    favorites.add(station);
                }
            }
        }
        getPresenter().onFavoritesChanged(favorites);
    }
}
