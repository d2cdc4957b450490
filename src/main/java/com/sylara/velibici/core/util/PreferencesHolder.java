/*
 * Lazily opens the app's default SharedPreferences from the application stored in
 * ApplicationHolder and caches them in the single instance that ServiceLocator creates. The first
 * getPreferences call must come after setApplication; otherwise it is given a null application.
 */
package com.sylara.velibici.core.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHolder {

    private SharedPreferences preferences;

    private PreferencesHolder() {
        // Empty on purpose
    }

    public static PreferencesHolder getInstance() {
        return ServiceLocator.get(PreferencesHolder.class);
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationHolder.getInstance().getApplication());
        }
        return preferences;
    }
}
