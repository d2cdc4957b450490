/*
 * Builds a snapshot of user and device properties, keyed by the names listed below, and sends it
 * once per call through the user-stats network service. report first gets or creates a persistent
 * anonymous id and sends nothing if preferences are unavailable. The helpers then fill the map,
 * and the widget count and install times are also pushed to registered listeners so trackers can
 * cache them. The request is queued asynchronously, and a shared callback receives its outcome.
 */
package com.sylara.velibici.core.analytics;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.gson.JsonObject;
import com.sylara.velibici.core.analytics.ListenerRegistry.Listener;
import com.sylara.velibici.core.manager.AutoRefreshSetting;
import com.sylara.velibici.core.manager.FavoriteManager;
import com.sylara.velibici.core.net.NetworkClient;
import com.sylara.velibici.core.net.request.UserStatsService;
import com.sylara.velibici.core.util.PreferencesHolder;
import com.sylara.velibici.ui.widget.WidgetProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import static com.sylara.velibici.core.analytics.ListenerRegistry.getListeners;

//        Properties of users
//        country      Country, specified as 3-letter ISO code
//        first_install_time Date when the app was installed for the first time
//        language   Language, specified as 3-letter ISO code
//        app_version   Code of the latest application version used
//        anonymous_id Anonymous ID of user
//        favorite_count Total number of favorites
//        widget_count Total number of widgets
//        auto_refresh Auto-refresh set to on or off
//        screen_width, screen_height, screen_density
//        device_manufacturer Built.Manufacturer
//        device_brand Built.BRAND
//        device_model Built.MODEL
//        android_os Build.VERSION.SDK_INT
public class StatsReporter {

    /**
     * One shared instance serves every report; its response and failure handlers both do nothing.
     */
    private static final Callback<JsonObject> callback = new Callback<JsonObject>() {
        @Override
        public void onResponse(Response<JsonObject> response, Retrofit retrofit) {

        }

        @Override
        public void onFailure(Throwable t) {

        }
    };

    /**
     * Must run after the application is stored in ApplicationHolder, because the anonymous id is
     * read through PreferencesHolder, which resolves the default preferences from that
     * application.
     */
    public static void report(Context context) {
        String anonymousId = getAnonymousId();
        // A null id means preferences could not be obtained, so the whole report is skipped rather
        // than sent without an id.
        if (anonymousId == null) {
            return;
        }

        UserStatsService service = NetworkClient.getInstance().getService(UserStatsService.class);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("anonymous_id", anonymousId);

        // Install listeners are notified during addInstallInfo and widget listeners during
        // addWidgetCount, both before the request is queued.
        addPreferenceStats(parameters);
        addInstallInfo(context, parameters);
        addScreenInfo(context, parameters);
        addLocaleInfo(parameters);
        addWidgetCount(context, parameters);
        addDeviceInfo(parameters);

        // enqueue sends asynchronously, so this method returns before the request completes.
        service.send(parameters).enqueue(callback);
    }

    private static void addDeviceInfo(Map<String, Object> parameters) {
        parameters.put("device_manufacturer", Build.MANUFACTURER);
        parameters.put("device_brand", Build.BRAND);
        parameters.put("device_model", Build.MODEL);
        parameters.put("android_os", Build.VERSION.SDK_INT);
    }

    private static void addWidgetCount(Context context, Map<String, Object> parameters) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        // A null id array counts as no widgets, so widget_count becomes 0.
        int count = appWidgetIds == null ? 0 : appWidgetIds.length;
        parameters.put("widget_count", count);
        // Listeners receive the same count that is sent, keeping tracker caches in line with the
        // report on every call.
        for (Listener listener : getListeners()) {
            listener.onWidgetCountChanged(count);
        }
    }

    private static void addPreferenceStats(Map<String, Object> parameters) {
        // favorite_count is the size of the current favorite id set, and app_version is a fixed
        // constant rather than a value read from the package.
        parameters.put("favorite_count", FavoriteManager.getInstance().getFavoriteIds().size());
        parameters.put("auto_refresh", AutoRefreshSetting.getInstance().isEnabled());
        parameters.put("app_version", 22);
    }

    /**
     * If the package lookup throws, both install keys are left out and no listener is notified.
     */
    @SuppressWarnings("ConstantConditions")
    private static void addInstallInfo(Context context, Map<String, Object> parameters) {
        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Both times are epoch milliseconds taken from PackageInfo and sent as longs.
            parameters.put("first_install_time", pInfo.firstInstallTime);
            parameters.put("last_update_time", pInfo.lastUpdateTime);
            for (Listener listener : getListeners()) {
                listener.onFirstInstallTimeChanged(pInfo.firstInstallTime);
                listener.onLastUpdateTimeChanged(pInfo.lastUpdateTime);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
    }

    private static void addLocaleInfo(Map<String, Object> parameters) {
        Locale locale = Locale.getDefault();
        // Without a default locale, country and language are omitted; otherwise both are
        // three-letter ISO codes, for example FRA and fra for a French locale in France.
        if (locale != null) {
            parameters.put("country", locale.getISO3Country());
            parameters.put("language", locale.getISO3Language());
        }
    }

    private static void addScreenInfo(Context context, Map<String, Object> parameters) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // densityDpi is the screen density bucket; width and height are pixels in the current
        // orientation, so their values swap when the device rotates.
        parameters.put("screen_density", metrics.densityDpi);
        parameters.put("screen_height", metrics.heightPixels);
        parameters.put("screen_width", metrics.widthPixels);
    }

    /**
     * Reads the id stored under prefAnonymousId and, on first use, creates and saves a random
     * UUID, so the same id is reused on later launches.
     */
    private static String getAnonymousId() {
        SharedPreferences preferences = PreferencesHolder.getInstance().getPreferences();
        if (preferences == null) {
            return null;
        }
        String id = preferences.getString("prefAnonymousId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("prefAnonymousId", id);
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // id, so the next read returns the same value.
            editor.apply();
        }
        return id;
    }
}
