/*
 * Drives MainActivity under Robolectric to check two things. First, a favourite set from the
 * detail panel survives a restart, is exported as a text file shared by intent, and is read back
 * through the import picker. Second, each settings row starts its expected intent and the
 * auto-refresh switch keeps its state. setUp seeds StationManager with one station through its
 * private store method so the panel has something to show. Both restart() and tearDown call
 * TestSupport.reset, so any state the test later reads must come back from what the managers
 * rebuild.
 */
package com.sylara.velibici.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sylara.velibici.R;
import com.sylara.velibici.TestSupport;
import com.sylara.velibici.core.manager.AutoRefreshSetting;
import com.sylara.velibici.core.manager.FavoriteManager;
import com.sylara.velibici.core.manager.StationManager;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.core.util.ApplicationHolder;
import com.sylara.velibici.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites kept, exported and imported; the settings drawer's rows and switch. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesAndSettingsTest {

    /**
     * Built from JSON with Gson rather than a constructor; its id is the one string the export
     * file and FavoriteManager are expected to hold.
     */
    private final Station station = new Gson().fromJson(
            "{\"id\":\"jcd_Paris_4017\",\"contract\":\"jcd_Paris\",\"title\":\"Hôtel de Ville\",\"lat\":48.8573,\"lon\":2.3522}",
            Station.class);
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // setup().visible() takes the activity through create, start and resume and attaches its
        // window, so findViewById and performClick reach real views.
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // store is not public, so reflection is needed; getDeclaredMethod matches the List
        // parameter exactly, and a changed signature fails here with NoSuchMethodException.
        Method store = StationManager.class.getDeclaredMethod("store", java.util.List.class);
        store.setAccessible(true);
        store.invoke(StationManager.getInstance(), Collections.singletonList(station));
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /** What a restart keeps: the singletons are rebuilt from the preferences. */
    private void restart() throws Exception {
        TestSupport.reset();
        // The application is handed back before any manager is read again, so the singletons
        // rebuilt after the reset have a context to load from.
        ApplicationHolder.getInstance().setApplication(activity.getApplication());
    }

    /**
     * Returns the intent the click started, taken from the shadow's queue, or null if it started
     * none; each call consumes one queued intent.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void favouriteFromTheDetailPanelIsKeptExportedAndImported() throws Exception {
        // Selecting first binds the detail panel to the station; the checkbox is looked up inside
        // detail_slot_view because station list rows use the same id.
        StationManager.getInstance().select(station);
        ((CheckBox) activity.findViewById(R.id.detail_slot_view).findViewById(R.id.favorite_checkbox)).setChecked(true);
        assertTrue(FavoriteManager.getInstance().isFavorite(station));

        Intent share = click(R.id.export_favorite_textview);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The receiving app can only read the content URI if the read-grant flag is set, so the
        // bit is checked on its own.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.sylara.velibici.fileprovider/documents/export_bike.txt", uri.toString());
        // Reading through the content resolver goes via the file provider; the "\\A" delimiter
        // makes Scanner return the whole stream as one token, so the file must be exactly the id
        // followed by CRLF.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals("jcd_Paris_4017\r\n", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }

        restart();
        assertTrue(FavoriteManager.getInstance().isFavorite(station));
        // Clearing the favourite after the restart leaves the import something to restore.
        FavoriteManager.getInstance().setFavorite(station, false);

        Intent picker = click(R.id.import_favorite_textview);
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // Feeds the exported URI back as the picker's result, which is the same path the
        // activity's result handling takes after a user picks a file.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // Exactly one id is expected, so the trailing CRLF in the file must not add an empty
        // entry.
        assertEquals(Collections.singleton("jcd_Paris_4017"), FavoriteManager.getInstance().getFavoriteIds());
        // A second restart shows the imported favourite was stored and not only held in memory.
        restart();
        assertTrue(FavoriteManager.getInstance().isFavorite(station));
    }

    @Test
    public void settingsRowsFireTheirIntentsAndTheSwitchIsKept() throws Exception {
        // The credit rows wrap their intent in a chooser; EXTRA_INTENT is the inner intent, and
        // its scheme-specific part drops the URI scheme so only the address is compared.
        Intent mail = click(R.id.credit_developer_textview);
        assertEquals("developer+velibici@mail.example",
                mail.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData().getSchemeSpecificPart());
        assertEquals("designer+velibici@mail.example",
                click(R.id.credit_designer_textview).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData().getSchemeSpecificPart());
        // The share row is only checked to open a chooser; the terms and privacy rows start
        // intents whose data is the page address.
        assertEquals(Intent.ACTION_CHOOSER, click(R.id.allo_us_textview).getAction());
        assertEquals("https://www.bikeapp.example/terms_and_conditions.html", click(R.id.terms_of_service_textview).getDataString());
        assertEquals("https://www.bikeapp.example/privacy_policy.htm", click(R.id.privacy_policy_textview).getDataString());
        assertEquals("v3.1.2", ((TextView) activity.findViewById(R.id.version_textview)).getText().toString());

        // Auto-refresh is on after a reset, and one click on the row turns it off; the restart
        // then shows that the off state was stored.
        assertTrue(AutoRefreshSetting.getInstance().isEnabled());
        activity.findViewById(R.id.auto_update_switch_textview).performClick();
        assertFalse(AutoRefreshSetting.getInstance().isEnabled());
        restart();
        assertFalse(AutoRefreshSetting.getInstance().isEnabled());
    }
}
