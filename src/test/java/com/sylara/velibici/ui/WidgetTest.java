/*
 * Robolectric tests that run the home-screen widget end to end. Favourites and a selected contract
 * make Refresher load stations from the test server. Robolectric's AppWidgetManager shadow creates
 * the widget and renders WidgetProvider's views, and the test clicks the widget's buttons and
 * reads its text views back. The second test reaches private WidgetProvider helpers and
 * AvailabilityManager's pendingIds through reflection, and feeds saved widget stations in through
 * the preferences. Both tests lean on app-wide singletons such as FavoriteManager, Refresher and
 * ContractManager, so favourites and data must be in place before the widget is created or its
 * options change.
 */
package com.sylara.velibici.ui;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.sylara.velibici.R;
import com.sylara.velibici.ServerTest;
import com.sylara.velibici.TestSupport;
import com.sylara.velibici.core.manager.AvailabilityManager;
import com.sylara.velibici.core.manager.ContractManager;
import com.sylara.velibici.core.manager.FavoriteManager;
import com.sylara.velibici.core.manager.LocationTracker;
import com.sylara.velibici.core.manager.Refresher;
import com.sylara.velibici.core.manager.StationManager;
import com.sylara.velibici.core.util.PreferencesHolder;
import com.sylara.velibici.ui.activity.MainActivity;
import com.sylara.velibici.ui.activity.SplashActivity;
import com.sylara.velibici.ui.widget.WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget, as Android drives WidgetProvider, fed by Refresher. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends ServerTest {

    /**
     * The Robolectric application; the widget manager shadow and the started-activity check at the
     * open step both work on this same application.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads a view's current text from a rendered widget; an id whose view is not a TextView fails
     * with ClassCastException.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetShowsFavouritesCyclesRefreshesAndOpensTheApp() throws Exception {
        // Two favourites go in through a HashSet, so the test cannot rely on which one the widget
        // shows first; the assertions below accept either.
        FavoriteManager.getInstance().addFavorites(new HashSet<>(Arrays.asList("jcd_Paris_4017", "jcd_Paris_7002")));
        selectContract("jcd_Paris");
        // The widget renders from Refresher's stations, so it is only created once Refresher holds
        // a fetched station.
        TestSupport.idleUntil(() -> Refresher.getInstance().getStation("jcd_Paris_7002") != null);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // createWidget has the provider render the widget layout for a new id; getViewFor returns
        // the views as last rendered for that id.
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget);
        View widget = widgets.getViewFor(id);
        String first = text(widget, R.id.title_textview);
        assertTrue(first.equals("Hôtel de Ville") || first.equals("Tour Eiffel"));
        // The expected bike count follows the station shown: 12 for Hôtel de Ville, 5 for Tour
        // Eiffel, as the test server serves them.
        assertEquals(first.equals("Hôtel de Ville") ? "12" : "5", text(widget, R.id.bike_available_label_textview));
        // Accepts both clock styles, e.g. 9:05 or 9:05 PM, so the test holds whatever the device's
        // time format.
        assertTrue(text(widget, R.id.widget_update_time_textview).matches("\\d{1,2}:\\d\\d( [AP]M)?"));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.right_view).getVisibility());

        // The right arrow moves to the other favourite; after each action the views are read again
        // through getViewFor to see what the provider last rendered.
        widget.findViewById(R.id.right_view).performClick();
        TestSupport.idleUntil(() -> !text(widgets.getViewFor(id), R.id.title_textview).equals(first));

        // Refresh: the new counts from the server.
        String station = text(widgets.getViewFor(id), R.id.title_textview).equals("Tour Eiffel") ? "jcd_Paris_7002" : "jcd_Paris_4017";
        // The file written is the availability of the station now on screen, set to 1 bike and 2
        // stands, so a changed count proves the refresh reached the server.
        Files.write(TestSupport.serverData("availability/jcd_Paris.json"),
                ("[{\"id\":\"" + station + "\",\"available_bikes\":1,\"available_stands\":2}]").getBytes("UTF-8"));
        // The refresh button starts a new fetch; waiting for "1" confirms the widget re-rendered
        // with the newly served data.
        widgets.getViewFor(id).findViewById(R.id.widget_refresh_button).performClick();
        TestSupport.idleUntil(() -> text(widgets.getViewFor(id), R.id.bike_available_label_textview).equals("1"));

        // The open button starts the app at the station, whose city becomes current.
        ContractManager.getInstance().clearSelection();
        // With the selection cleared just before, the open path itself must make the station's
        // contract current again, which the final wait checks.
        widgets.getViewFor(id).findViewById(R.id.open_app_button).performClick();
        // The open button started SplashActivity on the application; that intent is replayed into
        // a real SplashActivity below.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
        // SplashActivity in turn starts MainActivity, built here from the intent Splash queued.
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        LatLng position = Refresher.getInstance().getStation(station).getPosition();
        // MainActivity centres on the opened station: the target of LocationTracker's last
        // position must equal the station's LatLng exactly.
        assertEquals(position, LocationTracker.getInstance().getLastPosition().target);
        // Contract selection and station loading finish asynchronously, so the test waits for both
        // instead of asserting at once.
        TestSupport.idleUntil(() -> ContractManager.getInstance().getCurrentContract() != null
                && StationManager.getInstance().getStation(station) != null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rulesForSizeNextFavouriteAndUpdateTime() throws Exception {
        // computeWidgetSize is private and static, hence invoke with null. The pairs pin the edges
        // at 110/111 and 180/181: 110 gives 1, 111 and 180 give 2, 181 gives 3.
        Method size = WidgetProvider.class.getDeclaredMethod("computeWidgetSize", int.class);
        size.setAccessible(true);
        assertEquals(1, size.invoke(null, 110));
        assertEquals(2, size.invoke(null, 111));
        assertEquals(2, size.invoke(null, 180));
        assertEquals(3, size.invoke(null, 181));

        // nextFavoriteId takes the ids, the current id and a direction flag; true steps forward,
        // false steps back.
        Method next = WidgetProvider.class.getDeclaredMethod("nextFavoriteId", String[].class, String.class, boolean.class);
        next.setAccessible(true);
        WidgetProvider provider = new WidgetProvider();
        String[] ids = {"a", "b", "c"};
        // Forward from the last id "c" wraps to "a"; back from the first id "a" wraps to "c".
        assertEquals("a", next.invoke(provider, ids, "c", true));
        assertEquals("c", next.invoke(provider, ids, "a", false));
        // An id not in the list, "x", gives "a" going forward and "b" going back.
        assertEquals("a", next.invoke(provider, ids, "x", true));
        assertEquals("b", next.invoke(provider, ids, "x", false));

        // Without a station the widget is out of date, and a narrow one takes the 1x1 layout.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget);
        // A width of 100 is below the 110 edge tested above, so computeWidgetSize yields 1.
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 100);
        // Calling onAppWidgetOptionsChanged directly re-renders the widget as a resize would.
        new WidgetProvider().onAppWidgetOptionsChanged(context, AppWidgetManager.getInstance(context), id, options);
        View widget = widgets.getViewFor(id);
        assertEquals(context.getString(R.string.widget_out_of_date_long), text(widget, R.id.widget_update_time_textview));
        assertEquals("?", text(widget, R.id.bike_available_label_textview));
        // The right arrow is hidden in this state, unlike the visible arrow in the first test.
        assertEquals(View.GONE, widget.findViewById(R.id.right_view).getVisibility());

        // Counts kept by the last run but older than an hour are out of date; a fetch under way
        // shows the in-progress text.
        PreferencesHolder.getInstance().getPreferences().edit().putString("prefWidgetStations",
                "[{\"_id\":\"s1\",\"_contract\":\"c1\",\"_title\":\"Old\",\"_lat\":1,\"_lon\":2,"
                        + "\"_available_bikes\":3,\"_available_stands\":4,\"_update_at\":"
                        + (System.currentTimeMillis() - 2 * 3600 * 1000) + "}]").commit();
        // The saved JSON above holds station s1 of contract c1 with 3 bikes, updated 2 h ago (now
        // minus 7,200,000 ms), past the one-hour limit. commit writes it synchronously, before the
        // provider reads it. Making s1 a favourite and starting Refresher lets the widget show
        // that saved station.
        FavoriteManager.getInstance().addFavorites(Collections.singleton("s1"));
        Refresher.getInstance().start();
        new WidgetProvider().onAppWidgetOptionsChanged(context, AppWidgetManager.getInstance(context), id, options);
        assertEquals("Old", text(widgets.getViewFor(id), R.id.title_textview));
        assertEquals("3", text(widgets.getViewFor(id), R.id.bike_available_label_textview));
        // Title and count come from the saved station, yet the time text still reads out of date
        // because of the station's age.
        assertEquals(context.getString(R.string.widget_out_of_date_long), text(widgets.getViewFor(id), R.id.widget_update_time_textview));
        // pendingIds is private; adding the station's contract "c1" makes AvailabilityManager look
        // mid-fetch for it without any request being made.
        Field pending = AvailabilityManager.class.getDeclaredField("pendingIds");
        pending.setAccessible(true);
        ((Set<String>) pending.get(AvailabilityManager.getInstance())).add("c1");
        new WidgetProvider().onAppWidgetOptionsChanged(context, AppWidgetManager.getInstance(context), id, options);
        assertEquals(context.getString(R.string.widget_refresh_in_progress), text(widgets.getViewFor(id), R.id.widget_update_time_textview));
    }
}
