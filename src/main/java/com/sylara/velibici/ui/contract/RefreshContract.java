/*
 * MVP contract for the settings area. The View shows the auto-refresh mode. The Presenter builds a
 * share Uri from an Activity and reads or sets auto-refresh. The Listener handles contact, import
 * and export actions.
 */
package com.sylara.velibici.ui.contract;

import android.app.Activity;
import android.net.Uri;

import com.sylara.mvp.contract.MvpContract;

public interface RefreshContract {

    /**
     * The view only shows the auto-refresh state. Changes arrive through
     * Listener.onAutoRefreshChanged and the Presenter setter.
     */
    interface View extends MvpContract.MvpView {

        void setAutoRefreshMode(boolean autoRefresh);
    }

    interface Presenter extends MvpContract.PresenterBinder {

        Uri buildShareUri(Activity activity);

        void setAutoRefresh(boolean enabled);

        /**
         * The Presenter's state that the View mirrors through setAutoRefreshMode.
         */
        boolean isAutoRefresh();
    }

    interface Listener extends MvpContract.Presenter {

        void onContactDesigner();

        void onAutoRefreshChanged(boolean enabled);

        void onContactDeveloper();

        void onExportFavorites();

        void onImportFavorites();
    }
}
