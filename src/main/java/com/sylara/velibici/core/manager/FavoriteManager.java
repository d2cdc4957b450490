/*
 * Keeps the set of favorite station ids. It is loaded from SharedPreferences on creation and
 * written back after every change, and the favorite count goes to analytics on each load and save.
 * Single changes post StationFavoriteChanged; bulk adds do not. Favorites can be exported as
 * CRLF-separated lines to a cache file shared through FileProvider, and imported from such a file.
 */
package com.sylara.velibici.core.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.sylara.velibici.core.analytics.AnalyticsBroadcaster;
import com.sylara.velibici.core.event.EventBus;
import com.sylara.velibici.core.event.message.StationFavoriteChanged;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.core.util.Logger;
import com.sylara.velibici.core.util.PreferencesHolder;
import com.sylara.velibici.core.util.ServiceLocator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Set;

public class FavoriteManager {

    /**
     * Holds station ids only, so ids of stations not currently known can be kept as well.
     */
    private final Set<String> favoriteIds;

    private FavoriteManager() {
        favoriteIds = new HashSet<>();

        loadFromPreferences();
    }

    public static FavoriteManager getInstance() {
        return ServiceLocator.get(FavoriteManager.class);
    }

    public boolean isFavorite(Station station) {
        final String stationId = station == null ? null : station.id;
        return stationId != null && this.favoriteIds.contains(stationId);
    }

    /**
     * Does nothing for a null station or id, or when the state already matches; otherwise it saves
     * and posts.
     */
    public void setFavorite(Station station, boolean favorite) {
        final String stationId = station == null ? null : station.id;
        if (stationId == null) {
            return;
        }

        if (favoriteIds.contains(stationId) != favorite) {
            if (favorite) {
                favoriteIds.add(stationId);
            } else {
                favoriteIds.remove(stationId);
            }
            saveToPreferences();

            EventBus.getInstance().post(new StationFavoriteChanged(station, favorite));
        }
    }

    /**
     * Adds without posting StationFavoriteChanged; the set absorbs duplicates.
     */
    public void addFavorites(Set<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        favoriteIds.addAll(ids);

        saveToPreferences();
    }

    public Set<String> getFavoriteIds() {
        // Returns a copy, so callers cannot alter the stored set.
        return new HashSet<>(this.favoriteIds);
    }

    public Uri exportToFile(Context context) throws IOException {
        final StringBuilder sb = new StringBuilder();
        // The order follows HashSet iteration and is unspecified: {"12","7"} gives "12\r\n7\r\n"
        // or the reverse.
        for (String id : favoriteIds) {
            sb.append(id);
            sb.append("\r\n");
        }

        // The authority passed to FileProvider below must match a declared provider whose paths
        // cover this cache subfolder.
        final File exportFile = new File(context.getCacheDir(), "documents/export_bike.txt");
        if (!exportFile.exists()) {
            File parentFile = exportFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            exportFile.createNewFile();
        }
        // FileOutputStream truncates the existing file, so each export replaces the previous one;
        // the writer uses the platform default charset.
        final FileOutputStream stream = new FileOutputStream(exportFile);

        final OutputStreamWriter writer = new OutputStreamWriter(stream);
        writer.write(sb.toString());
        writer.close();

        return FileProvider.getUriForFile(context, "com.sylara.velibici.fileprovider", exportFile);
    }

    /**
     * Reads the whole stream, splits it on CRLF and takes each non-empty line as an id. Known
     * stations go through setFavorite, which saves and posts an event. Unknown ids are added and
     * saved without an event. On a read error, nothing is added.
     */
    public void importFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        try {
            final InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return;
            }
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int len;
            byte[] buffer = new byte[1024];
            try {
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
            } finally {
                inputStream.close();
            }

            final String content = outputStream.toString();
            // Decoding uses the platform default charset. split drops trailing empty strings, so
            // "a\r\nb\r\n" gives ["a","b"], while a file with bare LF endings yields one id
            // containing newlines.
            final String[] lines = content.split("\r\n");
            final StationManager stationManager = StationManager.getInstance();
            for (String id : lines) {
                if (id != null && !id.isEmpty()) {
                    Station station = stationManager.getStation(id);
                    if (station == null) {
                        this.favoriteIds.add(id);
                    } else {
                        this.setFavorite(station, true);
                    }
                }
            }
            // Saves again so that ids added directly to the set, which skip setFavorite, are
            // persisted.
            saveToPreferences();
        } catch (IOException e) {
            Logger.logThrowable(e);
        }
    }

    private void loadFromPreferences() {
        final SharedPreferences preferences = PreferencesHolder.getInstance().getPreferences();
        // Without preferences the set stays empty and no analytics count is sent.
        if (preferences == null) {
            return;
        }
        // The ids are copied into the manager's own set rather than keeping this one, since the
        // set returned by getStringSet must not be modified.
        final Set<String> prefFavorite = preferences.getStringSet("prefFavorite", null);
        this.favoriteIds.clear();
        if (prefFavorite != null && !prefFavorite.isEmpty()) {
            this.favoriteIds.addAll(prefFavorite);
        }
        // When the key is missing, the current set is written at once, so the key exists
        // afterwards.
        if (!preferences.contains("prefFavorite")) {
            saveToPreferences();
        }
        AnalyticsBroadcaster.notifyFavoriteCountChanged(favoriteIds.size());
    }

    private void saveToPreferences() {
        final SharedPreferences preferences = PreferencesHolder.getInstance().getPreferences();
        if (preferences == null) {
            return;
        }
        final SharedPreferences.Editor edit = preferences.edit();
        edit.putStringSet("prefFavorite", favoriteIds);
        edit.apply();
        AnalyticsBroadcaster.notifyFavoriteCountChanged(favoriteIds.size());
    }
}
