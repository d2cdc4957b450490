/*
 * Checks what AppInitializer starts. The first test uses the server's stats log, which grows by
 * one line per stats post. It restarts the initializer and expects exactly one more line with the
 * expected fields, then checks that screen and click events reach both the Answers and Tracker
 * recorders. The second test writes settings into the old preferences file and checks they are
 * moved once into the current stores and the old file is emptied. TestSupport.reset must come
 * before each AppInitializer.init so the singletons are rebuilt over the same application.
 */
package com.sylara.velibici;

import android.app.Application;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;

import com.crashlytics.android.answers.Answers;
import com.google.android.gms.analytics.Tracker;
import com.sylara.velibici.core.manager.AutoRefreshSetting;
import com.sylara.velibici.core.manager.FavoriteManager;
import com.sylara.velibici.core.manager.LocationTracker;
import com.sylara.velibici.core.util.AppInitializer;
import com.sylara.velibici.core.util.PreferencesHolder;
import com.sylara.velibici.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The services the app starts: analytics, stats report, old-version migration. */
@RunWith(RobolectricTestRunner.class)
public class StartServicesTest extends ServerTest {

    /**
     * Reads the newest entry; this throws if nothing has been logged yet.
     */
    private static String lastLogged() {
        return Answers.LOGGED.get(Answers.LOGGED.size() - 1).toString();
    }

    @Test
    public void startReportsStatsOnceAndDrawerAndClickEventsReachBothTrackers() throws Exception {
        // This test's start posted once; the id it made is kept for the next start, which posts once more.
        final Path log = TestSupport.serverData("../user_stats.log");
        // This id was stored by this test's own start, and the second start must reuse it.
        final String id = PreferencesHolder.getInstance().getPreferences().getString("prefAnonymousId", null);
        // Stats are posted asynchronously, so the wait lasts until the log holds a line carrying
        // this id.
        TestSupport.idleUntil(() -> Files.exists(log) && Files.readAllLines(log).toString().contains(id));
        // Counting lines at this point makes the check independent of posts left by earlier tests
        // in this class.
        final int posts = Files.readAllLines(log).size();
        // Reset followed by init acts as a fresh start over the same preferences.
        TestSupport.reset();
        AppInitializer.init(RuntimeEnvironment.getApplication());
        TestSupport.idleUntil(() -> Files.readAllLines(log).size() == posts + 1);
        // The pause gives a possible duplicate post time to arrive, so the exact count below would
        // catch it.
        Thread.sleep(200);
        List<String> lines = Files.readAllLines(log);
        assertEquals(posts + 1, lines.size());
        // Fields that end in '=' only check that the key is present, because their values depend
        // on the device.
        for (String field : Arrays.asList("anonymous_id=" + id, "app_version=22", "auto_refresh=true", "favorite_count=0",
                "widget_count=0", "screen_width=", "device_model=", "android_os=", "first_install_time=", "language=")) {
            assertTrue(field, lines.get(posts).contains(field));
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Building the main activity logs the map screen view first.
        assertEquals("ContentView Map (Map, map-open)", lastLogged());
        activity.findViewById(R.id.list_button).performClick();
        assertEquals("Click {Event Name=Map -> List}", lastLogged());
        // The newest Tracker hit carries the same label under "el".
        assertEquals("Map -> List", Tracker.SENT.get(Tracker.SENT.size() - 1).get("el"));
        // The drawer-open screen view is logged once the drawer has settled open, not on the click
        // itself.
        TestSupport.settle((DrawerLayout) activity.findViewById(R.id.drawer_layout));
        assertEquals("ContentView Menu List station open (Menu Open, drawer-open-list)", lastLogged());
        assertEquals("list_station", Tracker.SENT.get(Tracker.SENT.size() - 1).get("cd"));
    }

    @Test
    public void oldVersionPreferencesAreMigratedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Collections.emptySet(), FavoriteManager.getInstance().getFavoriteIds());
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences old = app.getSharedPreferences("preferenceKey", 0);
        // The old file holds a false auto-refresh flag, one bare favourite id and two widget ids.
        old.edit().putBoolean("prefAutoRefresh", false)
                .putStringSet("prefFavorite", new HashSet<>(Collections.singletonList("123")))
                .putString("widget_id_1", "1").putString("widget_id_7", "7").commit();

        TestSupport.reset();
        AppInitializer.init(app);
        // The bare id 123 comes back as jcd_Paris_123.
        assertEquals(Collections.singleton("jcd_Paris_123"), FavoriteManager.getInstance().getFavoriteIds());
        assertFalse(AutoRefreshSetting.getInstance().isEnabled());
        // The two widget_id_ keys are counted as 2.
        assertEquals(2, PreferencesHolder.getInstance().getPreferences().getInt("_old_version_widget_count", 0));
        // The migrated position's zoom is 10, compared with a tolerance of 0.
        assertEquals(10, LocationTracker.getInstance().getLastPosition().zoom, 0);
        // The old file is emptied, which is what leaves a later start nothing to migrate.
        assertTrue(old.getAll().isEmpty());

        // A second start finds nothing to migrate and changes nothing.
        FavoriteManager.getInstance().setFavorite(null, false);
        TestSupport.reset();
        AppInitializer.init(app);
        // The favourite set is unchanged after the second start.
        assertEquals(Collections.singleton("jcd_Paris_123"), FavoriteManager.getInstance().getFavoriteIds());
    }
}
