/*
 * Drives a home-screen app widget that shows one favourite station's bike and slot counts, its
 * last update time and its controls. Each widget stores its station id in shared preferences under
 * a per-widget key; if none is stored, it falls back to the first favourite. Every redraw goes
 * through onUpdate, which sizes the widget from its options where available and rebuilds the whole
 * RemoteViews through buildViews and its bind helpers. Taps return as broadcasts to this class:
 * the arrows rotate the widget through the favourites, the refresh button requests fresh
 * availability for the station's contract, and both then redraw every widget.
 */
package com.sylara.velibici.ui.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.sylara.velibici.R;
import com.sylara.velibici.core.manager.AvailabilityManager;
import com.sylara.velibici.core.manager.FavoriteManager;
import com.sylara.velibici.core.manager.Refresher;
import com.sylara.velibici.core.util.Logger;
import com.sylara.velibici.core.util.PreferencesHolder;
import com.sylara.velibici.core.model.StationWithAvailability;
import com.sylara.velibici.ui.activity.SplashActivity;
import com.sylara.velibici.ui.icon.CountBadgeDrawable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;

public class WidgetProvider extends AppWidgetProvider {

    /**
     * Shared formatters. bindUpdateTime picks one according to the device's 24-hour setting, for
     * example 14:05 versus 2:05 PM.
     */
    private static final SimpleDateFormat timeFormat24 = new SimpleDateFormat("H:mm");
    private static final SimpleDateFormat timeFormat12 = new SimpleDateFormat("h:mm a");

    /**
     * Sends an explicit update broadcast to this provider without any widget ids. onReceive
     * handles it by looking up and redrawing every instance.
     */
    public static void requestUpdate(Context context) {
        if (context == null) {
            Logger.warn("requestUpdate impossible: no context found");
        } else {
            Intent i = new Intent(context, WidgetProvider.class);
            i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            context.sendBroadcast(i);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // This is the custom action set by createSwitchIntent and createRefreshIntent; the
        // sub-action extra selects the handler.
        if ("com.example.velibici.widget.ACTION_WIDGET".equals(intent.getAction())) {
            int widgetId = intent.getIntExtra("com.example.velibici.widget.KEY_WIDGET_ID", 0);
            String action = intent.getStringExtra("com.example.velibici.widget.KEY_ACTION");
            if ("com.example.velibici.widget.SUBACTION_SWITCH_TO_FAVORITE_ID_ACTION".equals(action)) {
                handleSwitchFavorite(context, intent, widgetId);

            } else if ("com.example.velibici.widget.SUBACTION_REFRESH_WIDGET".equals(action)) {
                // The fetch is started before the redraw, so the redraw can show the pending state
                // for that contract.
                requestStationRefresh(widgetId);
                refreshAllWidgets(context);
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            // The redraw reads every widget id itself rather than taking them from the intent,
            // which also covers the broadcast sent by requestUpdate.
            refreshAllWidgets(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int appWidgetId : appWidgetIds) {
            // Widget options exist only from Jelly Bean onward. Older devices take the fixed-size
            // path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                updateWidgetFromOptions(context, appWidgetManager, appWidgetId);

            } else {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    /**
     * A fixed widthSize of 2 always selects the regular layout rather than the one-cell layout.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        String stationId = loadStationId(appWidgetId);

        RemoteViews views = buildViews(context,
                Refresher.getInstance().getStation(stationId),
                stationId,
                2,
                appWidgetId);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateWidgetFromOptions(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        // A null options bundle leaves the widget unchanged.
        if (options != null) {
            onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, options);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Only the minimum width, in dp, drives the layout choice; the height is not read.
        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);

        String stationId = loadStationId(appWidgetId);

        RemoteViews views = createViews(context,
                Refresher.getInstance().getStation(stationId),
                stationId,
                minWidth,
                appWidgetId);

        appWidgetManager.updateAppWidget(appWidgetId, views);
        // This runs from updateWidgetFromOptions during every onUpdate, not only when the widget
        // is resized.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    private RemoteViews createViews(Context context,
                                    StationWithAvailability stationWithAvailability,
                                    String stationId,
                                    int minWidth,
                                    int appWidgetId) {
        int widthSize = computeWidgetSize(minWidth);

        return buildViews(context, stationWithAvailability, stationId, widthSize, appWidgetId);
    }

    /**
     * widthSize is a cell count from computeWidgetSize, and values below 2 select the compact
     * one-cell layout. Everything is bound onto one fresh RemoteViews, which replaces the widget's
     * previous views entirely.
     */
    private RemoteViews buildViews(Context context,
                                   StationWithAvailability stationWithAvailability,
                                   String stationId,
                                   int widthSize,
                                   int appWidgetId) {
        int layoutId = R.layout.widget;
        if (widthSize < 2) {
            layoutId = R.layout.widget_1x1;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

        bindBikeCount(stationWithAvailability, views, widthSize);
        bindSlotCount(stationWithAvailability, views, widthSize);
        bindUpdateTime(context, views, stationWithAvailability);

        bindTitle(stationWithAvailability, views);

        bindNavigation(context, views, stationWithAvailability, stationId, appWidgetId);
        bindRefreshButtons(context, views, appWidgetId);
        bindOpenAppButton(context, views, appWidgetId, stationWithAvailability);

        return views;
    }

    private void bindOpenAppButton(Context context, RemoteViews views, int appWidgetId, StationWithAvailability stationWithAvailability) {

        Intent widgetClick = new Intent(context.getApplicationContext(), SplashActivity.class);
        widgetClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        widgetClick.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (stationWithAvailability != null) {
            // Passes the station's position to the launched activity. Without a station, the app
            // opens with no extra.
            widgetClick.putExtra("_param_location", stationWithAvailability.getPosition());
        }
        // Request codes appWidgetId*10, +1, +2 and +3 keep this widget's four PendingIntents apart
        // from each other and from other widgets. Extras are not part of PendingIntent matching,
        // so FLAG_UPDATE_CURRENT would otherwise overwrite one intent's extras with another's.
        PendingIntent widgetPendingIntent = PendingIntent.getActivity(context,
                appWidgetId * 10,
                widgetClick,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.open_app_button, widgetPendingIntent);
    }

    private void bindTitle(StationWithAvailability stationWithAvailability, RemoteViews views) {
        views.setTextViewText(R.id.title_textview,
                stationWithAvailability == null ? null : stationWithAvailability.title);
    }

    private void bindBikeCount(StationWithAvailability stationWithAvailability, RemoteViews views, int widthSize) {
        // With no station, bindCount ignores this count and shows "?".
        int nbBikes = stationWithAvailability == null ? -1 : stationWithAvailability.available_bikes;
        bindCount(views,
                stationWithAvailability,
                R.id.bike_available_label_textview,
                R.id.bg_bike_view,
                nbBikes);
        setLabelDrawable(views, widthSize, R.id.bike_available_label_textview, R.drawable.ico_widget_bike_big_orange);
    }

    private void bindSlotCount(StationWithAvailability stationWithAvailability,
                               RemoteViews views,
                               int widthSize) {
        int nbSlots = stationWithAvailability == null ? -1 : stationWithAvailability.available_stands;
        bindCount(views,
                stationWithAvailability,
                R.id.slots_available_label_textview,
                R.id.bg_slot_view,
                nbSlots);
        setLabelDrawable(views, widthSize, R.id.slots_available_label_textview, R.drawable.ico_widget_slot);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setLabelDrawable(RemoteViews views, int widthSize, int viewId, int drawableId) {
        // setTextViewCompoundDrawables requires Jelly Bean, so older devices get no label icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        // The arguments are left, top, right, bottom. At size 2 the icon goes below the label
        // text; at any other size it goes to the left.
        if (widthSize == 2) {
            views.setTextViewCompoundDrawables(viewId, 0, 0, 0, drawableId);
        } else {
            views.setTextViewCompoundDrawables(viewId, drawableId, 0, 0, 0);
        }
    }

    private void bindCount(RemoteViews views,
                           StationWithAvailability stationWithAvailability,
                           int textViewId, int backgroundViewId,
                           int count) {
        String countText;
        int color;
        // A missing station, or one without availability data, shows "?" on the empty colour.
        // Otherwise the number is shown with the colour that CountBadgeDrawable picks for that
        // count.
        if (stationWithAvailability == null ||
                !stationWithAvailability.hasAvailabilityData()) {
            countText = "?";
            color = CountBadgeDrawable.COLOR_EMPTY;
        } else {
            countText = Integer.toString(count);
            color = CountBadgeDrawable.colorForCount(count);
        }
        views.setTextViewText(textViewId, countText);
        // RemoteViews invokes setBackgroundColor on the badge view by name.
        views.setInt(backgroundViewId, "setBackgroundColor", color);
    }

    private void bindUpdateTime(Context context,
                                RemoteViews views,
                                StationWithAvailability stationWithAvailability) {
        String contractId = stationWithAvailability == null ? null : stationWithAvailability.contract;
        boolean isRefreshing = isRefreshing(contractId);
        String updatedTime;
        // Checked in this order: no station, then a pending fetch, then the age of the data.
        if (contractId == null) {
            updatedTime = context.getString(R.string.widget_out_of_date_long);
        } else if (isRefreshing) {
            updatedTime = context.getString(R.string.widget_refresh_in_progress);
        } else {
            long differenceInMillis = getAgeMillis(stationWithAvailability);
            // getAgeMillis returns 0 only for a missing station. Ages over one hour (3,600,000 ms)
            // are also shown as out of date.
            if (differenceInMillis == 0 || differenceInMillis > 60 * 60 * 1000) {
                updatedTime = context.getString(R.string.widget_out_of_date_long);
            } else {
                Calendar cal = Calendar.getInstance();
                // Converts the age into the clock time of the last update. For example, 600,000 ms
                // at 14:30 gives 14:20. The int cast cannot overflow because the age here is at
                // most one hour.
                cal.add(Calendar.MILLISECOND, -(int) differenceInMillis);
                if (DateFormat.is24HourFormat(context)) {
                    updatedTime = timeFormat24.format(cal.getTime());
                } else {
                    updatedTime = timeFormat12.format(cal.getTime());
                }
            }
        }
        views.setTextViewText(R.id.widget_update_time_textview, updatedTime);
        // The refresh button switches to the rotating drawable while the contract's fetch is
        // pending.
        views.setImageViewResource(R.id.widget_refresh_button, isRefreshing
                ? R.drawable.btn_widget_refresh_rotate
                : R.drawable.btn_widget_refresh);
    }

    protected void bindNavigation(Context context,
                                  RemoteViews views,
                                  StationWithAvailability stationWithAvailability,
                                  String stationId,
                                  int appWidgetId) {
        Set<String> favoriteIds = getFavoriteIds();

        // Arrows are shown only when there are at least two favourites and either a station or a
        // station id to start from.
        if (favoriteIds == null || favoriteIds.size() <= 1 ||
                (stationWithAvailability == null && stationId == null)) {
            views.setViewVisibility(R.id.right_view, View.GONE);
            views.setViewVisibility(R.id.left_view, View.GONE);

        } else {
            views.setViewVisibility(R.id.right_view, View.VISIBLE);
            views.setViewVisibility(R.id.left_view, View.VISIBLE);

            // Both arrows carry the current stationId, and handleSwitchFavorite works out the
            // neighbouring favourite when one is tapped.
            PendingIntent rightButton = createSwitchIntent(context, stationId, appWidgetId, true);
            views.setOnClickPendingIntent(R.id.right_view, rightButton);

            PendingIntent leftButton = createSwitchIntent(context, stationId, appWidgetId, false);
            views.setOnClickPendingIntent(R.id.left_view, leftButton);
        }
    }

    private void bindRefreshButtons(Context context, RemoteViews views, int appWidgetId) {
        // Both refresh buttons share the same request code and action, so they fire the same
        // broadcast.
        views.setOnClickPendingIntent(R.id.widget_refresh_button,
                createRefreshIntent(context, appWidgetId));
        views.setOnClickPendingIntent(R.id.refresh_empty_button,
                createRefreshIntent(context, appWidgetId));
    }

    private PendingIntent createSwitchIntent(Context context,
                                             String stationId,
                                             int appWidgetId,
                                             boolean goToNext) {
        Intent switchIntent = new Intent(context, getClass());
        switchIntent.setAction("com.example.velibici.widget.ACTION_WIDGET");
        switchIntent.putExtra("com.example.velibici.widget.KEY_ACTION",
                "com.example.velibici.widget.SUBACTION_SWITCH_TO_FAVORITE_ID_ACTION");
        switchIntent.putExtra("com.example.velibici.widget.KEY_WIDGET_ID", appWidgetId);
        switchIntent.putExtra("com.example.velibici.widget.KEY_FAVORITE_ID", stationId);
        switchIntent.putExtra("com.example.velibici.widget.KEY_SHOW_NEXT", goToNext);
        // The request code is appWidgetId*10+3 for next and appWidgetId*10+2 for previous.
        return PendingIntent.getBroadcast(context,
                appWidgetId * 10 + (goToNext ? 3 : 2),
                switchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createRefreshIntent(Context context, int appWidgetId) {
        Intent refreshIntent = new Intent(context, getClass());
        refreshIntent.setAction("com.example.velibici.widget.ACTION_WIDGET");
        refreshIntent.putExtra("com.example.velibici.widget.KEY_WIDGET_ID", appWidgetId);
        refreshIntent.putExtra("com.example.velibici.widget.KEY_ACTION",
                "com.example.velibici.widget.SUBACTION_REFRESH_WIDGET");
        return PendingIntent.getBroadcast(context,
                appWidgetId * 10 + 1,
                refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void handleSwitchFavorite(Context context, Intent intent, int appWidgetId) {
        // The favourite id extra may arrive as an Integer or a String. Any other type becomes an
        // empty string, which matches no favourite.
        Object favoriteIdKey = intent.getExtras().get("com.example.velibici.widget.KEY_FAVORITE_ID");
        String currentStationId;
        if (favoriteIdKey instanceof Integer) {
            currentStationId = Integer.toString(((Integer) favoriteIdKey));
        } else if (favoriteIdKey instanceof String) {
            currentStationId = favoriteIdKey.toString();
        } else {
            currentStationId = "";
        }
        boolean goToNext = intent.getBooleanExtra("com.example.velibici.widget.KEY_SHOW_NEXT", true);

        Set<String> favoriteIds = getFavoriteIds();
        // With one favourite or none, there is nothing to switch to, and the widget stays as it
        // is.
        if (favoriteIds != null && favoriteIds.size() > 1) {
            String[] array = new String[favoriteIds.size()];
            array = favoriteIds.toArray(array);

            String idToSave = nextFavoriteId(array, currentStationId, goToNext);

            if (idToSave != null) {
                // The chosen id is saved for this widget, so loadStationId returns it during the
                // redraw that follows.
                saveStationId(appWidgetId, idToSave);

                refreshAllWidgets(context);
            }
        }
    }

    /**
     * Steps through ids with wrap-around; with [a,b,c], the next of c is a and the previous of a
     * is c. When currentStationId is not in ids, index stays at -1, so next yields ids[0].
     */
    private String nextFavoriteId(String[] ids, String currentStationId, boolean goToNext) {
        // Find the position of current station id
        int index = -1;
        for (int i = 0; i < ids.length; i++) {
            if (currentStationId.equals(ids[i])) {
                index = i;
                break;
            }
        }
        // Retrieve the right (or left) id
        if (goToNext) {
            index ++;
            if (index >= ids.length) {
                index -= ids.length;
            }
        } else {
            index --;
            if (index < 0) {
                index += ids.length;
            }
        }
        return ids[index];
    }

    /**
     * Redraws every instance of this provider, not only the widget that was tapped.
     */
    private void refreshAllWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, getClass()));
        onUpdate(context, manager, appWidgetIds);
    }

    /**
     * Returns n-1 for the first n ≥ 2 with 70*n-30 >= minWidth. For example, minWidth 0 or 110
     * gives 1, 111 gives 2, and 250 gives 3.
     */
    private static int computeWidgetSize(int minWidth) {
        int size = 2;
        while (70 * size - 30 < minWidth) {
            size ++;
        }
        return size - 1;
    }

    private void requestStationRefresh(int appWidgetId) {
        String stationId = loadStationId(appWidgetId);
        StationWithAvailability station = Refresher.getInstance().getStation(stationId);
        // Without a cached station there is no contract to refresh. The caller still redraws all
        // widgets afterwards.
        if (station == null) {
            return;
        }
        AvailabilityManager.getInstance().fetchFresh(station.contract);
    }

    private boolean isRefreshing(String contractId) {
        // contractId is null when bindUpdateTime has no station.
        return AvailabilityManager.getInstance().isPending(contractId);
    }

    public long getAgeMillis(StationWithAvailability station) {
        if (station == null) {
            return 0;
        }
        // The age is measured against System.currentTimeMillis.
        return System.currentTimeMillis() - station.update_at;
    }

    private Set<String> getFavoriteIds() {
        return FavoriteManager.getInstance().getFavoriteIds();
    }

    private String loadStationId(int appWidgetId) {
        SharedPreferences sharedPref = PreferencesHolder.getInstance().getPreferences();
        // Without preferences, no station id is returned.
        if (sharedPref == null) {
            return null;
        }
        String stationId = sharedPref.getString(prefKey(appWidgetId), null);
        // A widget that was never switched uses the first id the favourite set yields. This
        // fallback is not saved, so it follows changes to that set.
        if (stationId == null) {
            Set<String> favoriteIds = getFavoriteIds();
            if (favoriteIds == null || favoriteIds.isEmpty()) {
                return null;
            }
            return favoriteIds.iterator().next();
        }
        return stationId;
    }

    private void saveStationId(int appWidgetId, String stationId) {
        SharedPreferences sharedPref = PreferencesHolder.getInstance().getPreferences();
        if (sharedPref == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(prefKey(appWidgetId), stationId);
        // apply() writes to disk asynchronously, but the in-memory value is visible at once, which
        // the redraw right after saving relies on.
        editor.apply();
    }

    private String prefKey(int appWidgetId) {
        // One key per widget id; for example, widget 7 uses prefWidgetStationId_7.
        return "prefWidgetStationId_" + appWidgetId;
    }

}
