/*
 * Drives the app from its launcher activity in Robolectric. It checks that SplashActivity starts
 * MainActivity and finishes itself. It then checks that the list button opens the left drawer and
 * the settings button opens the right one, and that back closes each drawer before it finally
 * finishes the activity. A drawer's state only changes once TestSupport.settle has stepped it, and
 * tearDown clears the shared singletons so the next test starts from nothing.
 */
package com.sylara.velibici;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.sylara.velibici.ui.activity.MainActivity;
import com.sylara.velibici.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens the main screen, whose buttons open the two drawers. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() throws Exception {
        // The singletons outlive Robolectric's per-test application, so clearing them here keeps
        // this test's state out of later tests.
        TestSupport.reset();
    }

    @Test
    public void launcherOpensMainActivityWhoseButtonsOpenTheDrawers() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The intent the splash started is passed on, so MainActivity is built as it was launched;
        // visible() attaches the window so clicks and drawer layout take effect.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.list_button).performClick();
        TestSupport.settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // With a drawer open, back only closes the drawer, which the isFinishing checks further
        // down confirm.
        main.onBackPressed();
        TestSupport.settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        main.findViewById(R.id.setting_button).performClick();
        TestSupport.settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        main.onBackPressed();
        TestSupport.settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        assertFalse(main.isFinishing());
        // With both drawers closed, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
