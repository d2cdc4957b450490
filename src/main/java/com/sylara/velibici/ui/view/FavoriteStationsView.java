/*
 * Shows the favourite stations as a horizontally scrolling row of item views, one per station, and
 * passes taps on an item to a presenter. The view builds its own presenter chain when constructed.
 * setStations hands a list to that presenter, and setFavorites is the View-contract callback that
 * receives the list to display. setFavorites reconciles the existing child views with the new list
 * in place by reusing, moving, creating and trimming children, and it hides the whole row when the
 * list is null or empty.
 */
package com.sylara.velibici.ui.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.sylara.mvp.contract.MvpContract;
import com.sylara.velibici.R;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.favorite.FavoriteStationHolder;
import com.sylara.velibici.ui.contract.FilteredListContract;
import com.sylara.velibici.ui.mvp.presenter.FilteredListPresenter;
import com.sylara.velibici.ui.presenter.FavoritesPresenter;

import java.util.List;

public class FavoriteStationsView extends HorizontalScrollView implements View.OnClickListener, FilteredListContract.View {

    private FilteredListContract.Listener presenter;

    private LinearLayout container;

    public FavoriteStationsView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void setPresenter(MvpContract.Presenter presenter) {
        // The cast throws ClassCastException for a presenter that does not implement
        // FilteredListContract.Listener.
        this.presenter = (FilteredListContract.Listener) presenter;
    }

    @Override
    public void onClick(View view) {
        // Only children built by createItemView carry a FavoriteStationHolder tag, so taps on any
        // other view are ignored.
        Object tag = view.getTag();
        if (tag instanceof FavoriteStationHolder) {
            Station station = ((FavoriteStationHolder) tag).getObject();
            presenter.onStationClick(station);
        }
    }

    @Override
    public void setFavorites(List<Station> stations) {
        int stationSize = 0;
        if (stations != null && !stations.isEmpty()) {
            setVisibility(View.VISIBLE);
            stationSize = stations.size();

            // After iteration i, child i shows stations[i]. Earlier children are already settled,
            // so the lookup starts at i, and a view that has to be created is inserted at i.
            for (int i = 0; i < stationSize; i++) {
                Station station = stations.get(i);
                // Try to retrieve a view for this station or create one
                View view = findOrMoveView(stations, i, station);
                if (view == null) {
                    view = createItemView(i);
                    view.setOnClickListener(this);
                }
                // Set the correct data
                bindStation(view, station);
            }
        }

        // Children past the last station are leftovers. With null or empty input, every child is
        // removed.
        removeViewsFrom(stationSize);

        if (stationSize == 0) {
            setVisibility(GONE);
        }
    }

    public void setStations(List<Station> stations) {
        presenter.onStationsChanged(stations);
    }

    private void initViews() {
        FavoritesPresenter favorites = new FavoritesPresenter();
        setPresenter(new FilteredListPresenter(favorites, this));

        setId(R.id.favorite_view);

        this.container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The LayoutTransition animates each add, remove and move made by the reconciliation in
        // setFavorites.
        container.setLayoutTransition(new LayoutTransition());

        setFillViewport(true);

        final int marginFavorite = Math.round(getResources().getDimension(R.dimen.margin));
        // Padding is set on the start, top and bottom only; the end side gets none.
        container.setPadding(marginFavorite, marginFavorite, 0, marginFavorite);

        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Removes the last child once for each child beyond stationSize. For example, 5 children and 3
     * stations removes two, leaving indices 0 to 2.
     */
    private void removeViewsFrom(int stationSize) {
        final int nbChildViews = container.getChildCount();
        if (stationSize == 0) {
            container.removeAllViews();
        } else {
            for (int i = stationSize; i < nbChildViews; i++) {
                container.removeViewAt(container.getChildCount() - 1);
            }
        }
    }

    private void bindStation(View view, Station station) {
        // Set the correct data
        ((FavoriteStationHolder) view.getTag()).bind(station, 0);
    }

    private View createItemView(int i) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with attachToRoot false gives the view the container's layout params without
        // adding it, so the addView below can place it at index i.
        final View view = inflater.inflate(R.layout.item_station_favorite, container, false);
        view.setTag(new FavoriteStationHolder(view));
        container.addView(view, i);
        return view;
    }

    /**
     * Scans children from position onward. A child showing the station is moved to position and
     * returned. A child whose station is not in the new list is removed. Other children are left
     * for later positions. Trace for children [A,X,B], stations [B,A], position 0: A is kept, X is
     * removed, then B is found and moved to index 0, giving [B,A].
     */
    private View findOrMoveView(List<Station> stations, int position, Station station) {
        for (int j = position; j < container.getChildCount(); j++) {
            View v = container.getChildAt(j);
            Station s = ((FavoriteStationHolder) v.getTag()).getObject();
            if (station.equals(s)) {
                if (position != j) {
                    container.removeView(v);
                    container.addView(v, position);
                }
                return v;
            } else if (!stations.contains(s)) {
                container.removeView(v);
                // Take care to reevaluate this position because
                // View has been removed
                j--;
            }
        }
        return null;
    }

}
