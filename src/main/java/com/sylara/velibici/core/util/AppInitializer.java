/*
 * Starts the app's services in a fixed order from the Application. Crash reporting and both
 * analytics listeners are registered first, so events raised by later steps reach them. The
 * application is stored before the migration and the stats report, both of which write preferences
 * through PreferencesHolder. The stats report runs last, after the listeners exist, so they cache
 * its widget count and install times.
 */
package com.sylara.velibici.core.util;

import android.app.Application;

import com.sylara.velibici.core.analytics.ListenerRegistry;
import com.sylara.velibici.core.analytics.StatsReporter;
import com.sylara.velibici.core.analytics.providers.GoogleAnalyticsTracker;
import com.sylara.velibici.core.manager.ContractManager;
import com.sylara.velibici.core.manager.DataLoader;
import com.sylara.velibici.core.manager.Refresher;
import com.sylara.velibici.ui.marker.MarkerIconCache;

public class AppInitializer {

    public static void init(Application application) {
        CrashReporting.init(application);
        ListenerRegistry.register(new GoogleAnalyticsTracker(application));
        ApplicationHolder.getInstance().setApplication(application);
        MarkerIconCache.getInstance().init(application);
        PreferenceMigrator.migrate(application);
        ContractManager.getInstance().refresh();
        DataLoader.getInstance().init(application);
        Refresher.getInstance().start();
        StatsReporter.report(application);
    }
}
