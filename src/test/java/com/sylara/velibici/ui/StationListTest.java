/*
 * Opens MainActivity, records the title of every StationSelected event, selects the Paris
 * contract, and waits for six stations and their availability. Position 0 of the adapter is the
 * favourites strip, and stations follow from position 1. One test checks name order, row labels,
 * the update time, the reorder by distance once a fix arrives, and search filtering. The other
 * sets and clears favourites from rows and from the strip, and selects stations, which also closes
 * the drawer.
 */
package com.sylara.velibici.ui;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sylara.velibici.R;
import com.sylara.velibici.ServerTest;
import com.sylara.velibici.TestSupport;
import com.sylara.velibici.core.event.EventBus;
import com.sylara.velibici.core.event.message.StationSelected;
import com.sylara.velibici.core.manager.AvailabilityManager;
import com.sylara.velibici.core.manager.ContractManager;
import com.sylara.velibici.core.manager.FavoriteManager;
import com.sylara.velibici.core.manager.StationManager;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The station list drawer, through StationListView, its presenter and its binder. */
@RunWith(RobolectricTestRunner.class)
public class StationListTest extends ServerTest {

    private MainActivity activity;
    private RecyclerView list;
    private String lastSelected;

    @Before
    public void openParis() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        list = activity.findViewById(R.id.recycler_view);
        // lastSelected stays null until a selection is published.
        EventBus.getInstance().subscribe(StationSelected.class, new EventBus.Subscriber<StationSelected>() {
            @Override
            public void onEvent(StationSelected event) {
                lastSelected = event.station.title;
            }
        });
        selectContract("jcd_Paris");
        TestSupport.idleUntil(() -> StationManager.getInstance().getStations().size() == 6
                && AvailabilityManager.getInstance().getAvailability("jcd_Paris_4017") != null);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Object item = ((com.sylara.velibici.ui.adapter.StationAdapter) list.getAdapter()).getItem(i);
            // Items that are not stations, such as the strip at position 0, are named "favorites"
            // so the list reads as it appears.
            titles.add(item instanceof Station ? ((Station) item).title : "favorites");
        }
        return titles;
    }

    /**
     * RecyclerView under Robolectric creates view holders only after measure and layout; forcing
     * 600 by 2000 pixels lays out the visible positions, and a position beyond them has no holder,
     * so itemView throws.
     */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsByNameThenByDistanceAndFiltersBySearch() throws Exception {
        assertEquals("[favorites, Châtelet - Les Halles, Gare de Lyon, Hôtel de Ville, Montmartre, République, Tour Eiffel]",
                titles().toString());
        View first = row(1);
        assertEquals("Châtelet - Les Halles", ((TextView) first.findViewById(R.id.title_textview)).getText().toString());
        // Labels come from availability: Châtelet has 0 bikes and 25 slots.
        assertEquals("0 bikes", ((TextView) first.findViewById(R.id.bike_available_label_textview)).getText().toString());
        assertEquals("25 slots", ((TextView) first.findViewById(R.id.slots_available_label_textview)).getText().toString());
        // One second of looper time lets the update label be set; the pattern accepts any single
        // minute digit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) activity.findViewById(R.id.list_time_update_textview)).getText().toString()
                .matches("Last update: 00:0\\d"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The activity's permission callback is bypassed, so the loader is told directly to start
        // location updates.
        com.sylara.velibici.core.manager.DataLoader.getInstance().onLocationPermissionGranted();
        Location nearEiffel = new Location(LocationManager.GPS_PROVIDER);
        nearEiffel.setLatitude(48.8580);
        nearEiffel.setLongitude(2.2950);
        nearEiffel.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(nearEiffel);
        // A fix near the Eiffel Tower puts Tour Eiffel first and Gare de Lyon last, at index 6.
        TestSupport.idleUntil(() -> titles().get(1).equals("Tour Eiffel"));
        assertEquals("Gare de Lyon", titles().get(6));

        EditText search = activity.findViewById(R.id.search_field_edittext);
        // "rpbl" is not a substring of any title, yet République matches; the favourites strip is
        // also hidden while a search is active.
        search.setText("rpbl");
        assertEquals("[République]", titles().toString());
        // Clearing the search brings back all seven items, strip included.
        search.setText("");
        assertEquals(7, titles().size());
    }

    @Test
    public void rowsAndTheFavouritesStripSetFavouritesAndSelectStations() throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.openStartDrawer();
        // Settling lets the drawer animation finish before its rows are used.
        TestSupport.settle(drawer);

        // Checking a row's box sets the favourite, which then shows in the strip on top.
        ((CheckBox) row(2).findViewById(R.id.favorite_checkbox)).setChecked(true);
        assertTrue(FavoriteManager.getInstance().getFavoriteIds().contains("jcd_Paris_12001"));
        // The strip is the first child of row 0, with one child view per favourite.
        ViewGroup strip = (ViewGroup) ((ViewGroup) row(0)).getChildAt(0);
        assertEquals(1, strip.getChildCount());
        View favourite = strip.getChildAt(0);
        assertEquals("Gare de Lyon", ((TextView) favourite.findViewById(R.id.title_textview)).getText().toString());

        // Tapping the strip's station selects it; unchecking its box removes the favourite.
        favourite.performClick();
        assertEquals("Gare de Lyon", lastSelected);
        ((CheckBox) favourite.findViewById(R.id.favorite_checkbox)).setChecked(false);
        assertFalse(FavoriteManager.getInstance().getFavoriteIds().contains("jcd_Paris_12001"));
        assertEquals(0, strip.getChildCount());

        // Tapping a row selects its station and closes the drawer.
        row(4).performClick();
        TestSupport.settle(drawer);
        assertEquals("Montmartre", lastSelected);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }
}
