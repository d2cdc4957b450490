/*
 * Hosts the main screen inside a DrawerLayout with left and right drawers, and links its lifecycle
 * to shared singletons. The data loader learns whether the screen is in the foreground, registered
 * listeners hear about each start, and permission results go on to the attached permission helper.
 * A fresh launch seeds the location tracker from an intent extra, and a returned file URI goes to
 * the favorites manager for import.
 */
package com.sylara.velibici.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.permissionhelper.PermissionHelper;
import com.sylara.velibici.R;
import com.sylara.velibici.core.analytics.DrawerTracker;
import com.sylara.velibici.core.analytics.ListenerRegistry;
import com.sylara.velibici.core.manager.DataLoader;
import com.sylara.velibici.core.manager.FavoriteManager;
import com.sylara.velibici.core.manager.LocationTracker;

public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(new DrawerTracker());
        PermissionHelper.getInstance().attach(this);

        // Skipped after a recreation, when saved state is non-null, so the location extra is
        // applied only once.
        if (savedInstanceState == null) {
            Parcelable parcelableExtra = getIntent().getParcelableExtra("_param_location");
            if (parcelableExtra instanceof LatLng) {
                LocationTracker.getInstance().setLocation((LatLng) parcelableExtra);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, which clears the flag, so the loader sees true only between start
        // and stop.
        DataLoader.getInstance().setInForeground(true);
        // Runs on every start, including returns from the background, not only on the first
        // launch.
        for (ListenerRegistry.Listener listener : ListenerRegistry.getListeners()) {
            listener.onMapOpened();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the attach from onCreate so the helper is tied to this instance each time it
        // returns to the front.
        PermissionHelper.getInstance().attach(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DataLoader.getInstance().setInForeground(false);
    }

    /**
     * A launch that no activity can handle shows a short error toast instead of crashing; the
     * overload below does the same when options are passed.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            super.startActivityForResult(intent, requestCode, options);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result for request code 41 that carries data; its URI is
        // passed to the favorites manager for import.
        if (requestCode == 41 && resultCode == RESULT_OK && data != null) {
            FavoriteManager favoriteManager = FavoriteManager.getInstance();
            Uri uri = data.getData();
            favoriteManager.importFromUri(this, uri);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the left drawer first, then the right one, and only leaves the screen when
        // neither is open.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            closeStartDrawer();
        } else if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            closeEndDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the framework call so that requests made through the helper get their
        // answers.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * DrawerLayout throws IllegalArgumentException when no drawer has the given gravity; here and
     * in the three methods below, that exception is logged to Crashlytics and the call does
     * nothing.
     */
    public void openStartDrawer() {
        try {
            drawerLayout.openDrawer(Gravity.LEFT);
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
        }
    }

    public void closeStartDrawer() {
        try {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
        }
    }

    public void openEndDrawer() {
        try {
            drawerLayout.openDrawer(Gravity.RIGHT);
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
        }
    }

    public void closeEndDrawer() {
        try {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
        }
    }
}
