/*
 * Runs FavoriteManager on a plain Application, so none of the app's start-up work runs. setUp
 * fills ApplicationHolder and subscribes a recorder that stores the favourite flag of each
 * StationFavoriteChanged event. The single test then checks which calls post an event and what
 * reaches the default preferences file, and tearDown resets the singletons.
 */
package com.sylara.velibici.core;

import android.app.Application;

import com.google.gson.Gson;
import com.sylara.velibici.TestSupport;
import com.sylara.velibici.core.event.EventBus;
import com.sylara.velibici.core.event.message.StationFavoriteChanged;
import com.sylara.velibici.core.manager.FavoriteManager;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.core.util.ApplicationHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** FavoriteManager's rules: events only on a real change, silent bulk add. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoriteRulesTest {

    private final Station station = new Gson().fromJson("{\"id\":\"s1\"}", Station.class);
    private final List<Boolean> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The holder is filled by hand here, before any manager is created.
        ApplicationHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        EventBus.getInstance().subscribe(StationFavoriteChanged.class, new EventBus.Subscriber<StationFavoriteChanged>() {
            @Override
            public void onEvent(StationFavoriteChanged event) {
                events.add(event.favorite);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void onlyARealChangeIsPostedAndBulkAddsAreSilent() {
        FavoriteManager manager = FavoriteManager.getInstance();
        // The first call is a real change and posts true.
        manager.setFavorite(station, true);
        // Setting the same value again posts nothing.
        manager.setFavorite(station, true);
        // Removing the station posts false.
        manager.setFavorite(station, false);
        // A null station posts nothing, which leaves the recorded list at [true, false].
        manager.setFavorite(null, true);
        assertEquals(Arrays.asList(true, false), events);
        // The bulk add posts no event, so the count stays at 2.
        manager.addFavorites(new HashSet<>(Arrays.asList("x", "y")));
        assertEquals(2, events.size());
        // The set is stored under prefFavorite in the default file, named after the package plus
        // "_preferences"; s1 was removed, so only x and y remain.
        assertEquals(new HashSet<>(Arrays.asList("x", "y")),
                RuntimeEnvironment.getApplication().getSharedPreferences(
                        RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0).getStringSet("prefFavorite", null));
    }

}
