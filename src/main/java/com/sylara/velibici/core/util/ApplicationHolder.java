/*
 * Keeps the Application reachable without a Context through the single instance that
 * ServiceLocator creates. Only a weak reference is kept, so getApplication returns null before
 * setApplication is called or after the application has been collected.
 */
package com.sylara.velibici.core.util;

import android.app.Application;

import java.lang.ref.WeakReference;

public class ApplicationHolder {

    private WeakReference<Application> application;

    private ApplicationHolder() {
        // Empty on purpose - instantiate through ServiceLocator
    }

    public static ApplicationHolder getInstance() {
        return ServiceLocator.get(ApplicationHolder.class);
    }

    public void setApplication(Application application) {
        this.application = new WeakReference<>(application);
    }

    public Application getApplication() {
        if (application == null) {
            return null;
        }
        return application.get();
    }

}
