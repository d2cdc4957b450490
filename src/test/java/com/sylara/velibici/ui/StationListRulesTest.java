package com.sylara.velibici.ui;

import android.app.Application;

import com.google.gson.Gson;
import com.sylara.velibici.TestSupport;
import com.sylara.velibici.core.manager.FavoriteManager;
import com.sylara.velibici.core.manager.StationManager;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.core.sort.NameComparator;
import com.sylara.velibici.core.util.ApplicationHolder;
import com.sylara.velibici.core.util.ListDiffer;
import com.sylara.velibici.ui.contract.FilteredListContract;
import com.sylara.velibici.ui.marker.SearchTextNormalizer;
import com.sylara.velibici.ui.mvp.model.StationListModel;
import com.sylara.velibici.ui.presenter.FavoritesPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules under the station list: search match, names, sort, list diff, favourites filter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StationListRulesTest {

    private final Station cafe = station("a", "Café-Bar");
    private final Station opera = station("b", "Opéra");
    private final Station bastille = station("c", "bastille");

    private static Station station(String id, String title) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"title\":\"" + title + "\"}", Station.class);
    }

    private static List<String> titles(List<Station> stations) {
        List<String> titles = new ArrayList<>();
        for (Station station : stations) {
            titles.add(station.title);
        }
        return titles;
    }

    @Before
    public void setUp() throws Exception {
        ApplicationHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        Method store = StationManager.class.getDeclaredMethod("store", List.class);
        store.setAccessible(true);
        store.invoke(StationManager.getInstance(), Arrays.asList(bastille, opera, cafe));
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void searchKeepsStationsWithTheQueryLettersInOrderSortedByName() {
        StationListModel model = new StationListModel();
        assertEquals("[Café-Bar, Opéra, bastille]", titles(model.getStations()).toString());
        model.search("cfé");
        assertEquals("[Café-Bar]", titles(model.getStations()).toString());
        assertTrue(model.isOffline());
        model.search("arpo");
        assertEquals(0, model.getStations().size());
        model.search("A");
        assertEquals("[Café-Bar, Opéra, bastille]", titles(model.getStations()).toString());
        model.search("");
        assertEquals(3, model.getStations().size());
        model.search(null);
        assertEquals(false, model.isOffline());
    }

    @Test
    public void normalizerDropsAccentsCaseAndPunctuation() {
        assertEquals("CAFEBAR", SearchTextNormalizer.normalize("Café-Bar"));
        assertEquals("GARE 2", SearchTextNormalizer.normalize("Gare 2!"));
        assertNull(SearchTextNormalizer.normalize(null));
        assertEquals(0, NameComparator.INSTANCE.compare(cafe, new Gson().fromJson("{\"id\":\"d\"}", Station.class)));
        assertTrue(NameComparator.INSTANCE.compare(opera, bastille) < 0);
    }

    @Test
    public void diffStepsTurnTheOldListIntoTheNewOne() {
        final List<String> list = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
        final List<String> steps = new ArrayList<>();
        new ListDiffer<String>() {
            @Override
            protected void onItemRemoved(int index) {
                steps.add("-" + index);
                list.remove(index);
            }

            @Override
            protected void onItemMoved(int fromIndex, int toIndex) {
                steps.add(fromIndex + ">" + toIndex);
                list.add(toIndex, list.remove(fromIndex));
            }

            @Override
            protected void onItemInserted(int index, String item) {
                steps.add("+" + index);
                list.add(index, item);
            }
        }.applyDiff(new ArrayList<>(list), Arrays.asList("d", "a", "e", "c"));
        assertEquals(Arrays.asList("d", "a", "e", "c"), list);
        assertEquals("[-1, 2>0, +2]", steps.toString());
    }

    @Test
    public void favouritesFilterKeepsTheListOrder() {
        final List<List<Station>> shown = new ArrayList<>();
        FavoritesPresenter presenter = new FavoritesPresenter();
        presenter.bindPresenter(new FilteredListContract.Listener() {
            @Override
            public void onStationPicked(Station station) {
            }

            @Override
            public void onStationsChanged(List<Station> stations) {
            }

            @Override
            public void onFilterApplied(List<Station> stations) {
                shown.add(stations);
            }
        });
        FavoriteManager.getInstance().setFavorite(cafe, true);
        FavoriteManager.getInstance().setFavorite(bastille, true);
        presenter.filterStations(Arrays.asList(bastille, opera, cafe));
        assertEquals("[bastille, Café-Bar]", titles(shown.get(0)).toString());
        FavoriteManager.getInstance().setFavorite(bastille, false);
        assertEquals("[Café-Bar]", titles(shown.get(1)).toString());
    }
}
