/*
 * Exposes the auto-refresh flag and a share link for favorites to the view, handing the flag to
 * the AutoRefreshSetting singleton and the export to the FavoriteManager singleton.
 */
package com.sylara.velibici.ui.presenter;

import android.app.Activity;
import android.net.Uri;

import com.sylara.mvp.holder.PresenterHolder;
import com.sylara.velibici.core.manager.AutoRefreshSetting;
import com.sylara.velibici.core.manager.FavoriteManager;
import com.sylara.velibici.ui.contract.RefreshContract;

import java.io.IOException;

public class ExportPresenter extends PresenterHolder<RefreshContract.Listener>
        implements RefreshContract.Presenter {

    @Override
    public boolean isAutoRefresh() {
        return getSettings().isEnabled();
    }

    @Override
    public void setAutoRefresh(boolean enabled) {
        getSettings().setEnabled(enabled);
    }

    @Override
    public Uri buildShareUri(Activity activity) {
        // Stays null if exportToFile throws IOException, so callers get a null Uri instead of an
        // exception and must check for it.
        Uri shareUri = null;
        try {
            shareUri = FavoriteManager.getInstance().exportToFile(activity);
        } catch (IOException ignored) {
        }
        return shareUri;
    }

    private AutoRefreshSetting getSettings() {
        return AutoRefreshSetting.getInstance();
    }
}
