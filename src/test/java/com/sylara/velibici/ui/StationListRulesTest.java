/*
 * Runs pure rules under Robolectric with a bare Application. It checks search normalisation,
 * NameComparator, the callbacks ListDiffer issues to turn one list into another, and the large
 * landscape variant of the station list layout. setUp hands the application to ApplicationHolder
 * and tearDown resets singletons.
 */
package com.sylara.velibici.ui;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.sylara.velibici.R;
import com.sylara.velibici.TestSupport;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.core.sort.NameComparator;
import com.sylara.velibici.core.util.ApplicationHolder;
import com.sylara.velibici.core.util.ListDiffer;
import com.sylara.velibici.ui.marker.SearchTextNormalizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules under the station list: names, sort, list diff, the large-screen header. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StationListRulesTest {

    /**
     * The titles cover an accent plus punctuation, an accent inside a word, and a lower-case
     * start.
     */
    private final Station cafe = station("a", "Café-Bar");
    private final Station opera = station("b", "Opéra");
    private final Station bastille = station("c", "bastille");

    /**
     * The title is pasted into the JSON without escaping, so it must not contain a quote or
     * backslash; every other field keeps Gson's default.
     */
    private static Station station(String id, String title) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"title\":\"" + title + "\"}", Station.class);
    }

    @Before
    public void setUp() {
        ApplicationHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void normalizerDropsAccentsCaseAndPunctuation() {
        // Upper-cases, drops accents, removes punctuation without leaving a space, keeps spaces
        // and digits, and returns null for null.
        assertEquals("CAFEBAR", SearchTextNormalizer.normalize("Café-Bar"));
        assertEquals("GARE 2", SearchTextNormalizer.normalize("Gare 2!"));
        assertNull(SearchTextNormalizer.normalize(null));
        assertEquals(0, NameComparator.INSTANCE.compare(cafe, new Gson().fromJson("{\"id\":\"d\"}", Station.class)));
        assertTrue(NameComparator.INSTANCE.compare(opera, bastille) < 0);
    }

    @Test
    public void diffStepsTurnTheOldListIntoTheNewOne() {
        // Old [a, b, c, d] to new [d, a, e, c]: -1 removes b giving [a, c, d], 2>0 moves d giving
        // [d, a, c], +2 inserts e. Each index refers to the list after the earlier steps, so the
        // callbacks must be applied in the order they arrive.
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
                // Removing before inserting means toIndex counts positions after the removal.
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
    @Config(qualifiers = "large-land")
    public void aLargeScreenListHasNoRefreshButtonOrUpdateTime() {
        // The large-land qualifier selects the layout variant, which omits both views; a null root
        // skips layout params, which findViewById does not need.
        View list = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.include_stations_list, null);
        assertNull(list.findViewById(R.id.list_refresh_button));
        assertNull(list.findViewById(R.id.list_time_update_textview));
    }
}
