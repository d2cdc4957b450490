/*
 * At process start, enables AppCompat vector drawables loaded from resources, then hands the
 * application to AppInitializer for setup.
 */
package com.sylara.velibici;

import android.app.Application;
import android.support.v7.app.AppCompatDelegate;

import com.sylara.velibici.core.util.AppInitializer;

public class VApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        AppInitializer.init(this);
    }
}
