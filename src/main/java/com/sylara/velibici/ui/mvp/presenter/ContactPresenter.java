/*
 * Connects the refresh screen's buttons and switch to the binder and to Android intents. The
 * constructor copies the binder's auto-refresh flag into the view, and later switch changes are
 * written back to the binder. Each contact action logs a click and opens a mail chooser. Export
 * shares the binder's URI as a text/plain stream. Import opens a document picker whose result
 * returns to the host activity.
 */
package com.sylara.velibici.ui.mvp.presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ShareCompat;

import com.sylara.mvp.presenter.BasePresenter;
import com.sylara.velibici.R;
import com.sylara.velibici.core.analytics.AnalyticsBroadcaster;
import com.sylara.velibici.ui.contract.RefreshContract;

public class ContactPresenter extends BasePresenter<RefreshContract.Presenter, RefreshContract.View> implements RefreshContract.Listener {

	public ContactPresenter(RefreshContract.Presenter binder, RefreshContract.View view) {
		super(binder, view);
		// Runs in the constructor, so the view's auto-refresh switch starts from the binder's
		// stored value before any onAutoRefreshChanged callback arrives.
		initAutoRefresh();
	}

	@Override
	public void onAutoRefreshChanged(boolean autoRefresh) {
		getBinder().setAutoRefresh(autoRefresh);
	}

	@Override
	public void onContactDeveloper() {
		AnalyticsBroadcaster.notifyClick("Contact Developer");
		sendMail("developer");
	}

	@Override public void onContactDesigner() {
		AnalyticsBroadcaster.notifyClick("Contact Designer");
		sendMail("designer");
	}

	@Override public void onExportFavorites() {
		final Activity activity = getActivity();
		Uri shareUri = getBinder().buildShareUri(activity);
		// A null URI from the binder means there is nothing to share, so no chooser is started.
		if (shareUri == null) {
			return;
		}
		// FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the shared stream URI.
		Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
			    .setType("text/plain")
			    .setStream(shareUri)
			    .getIntent()
			    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
			    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(shareIntent);
	}
	
	@Override public void onImportFavorites() {
		Intent intent = new Intent();
		intent.setType("text/plain");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			final Activity activity = getActivity();
			// The picked file comes back through the host activity's onActivityResult under
			// request code 41. If no app can handle the chooser, the ActivityNotFoundException is
			// caught and nothing is shown.
			activity.startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 41);
		} catch (ActivityNotFoundException e) {}
	}

	private void initAutoRefresh() {
		getView().setAutoRefreshMode(getBinder().isAutoRefresh());
	}

	private void sendMail(String name) {
		final StringBuilder strBuilder = new StringBuilder();
		// The recipient is built from the given name, a plus tag and a fixed domain, so each role
		// gets its own address.
		strBuilder.append(name).append("+").append("velibici").append("@mail.example");
		final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", strBuilder.toString(), null));
		final Activity activity = getActivity();
		activity.startActivity(Intent.createChooser(intent, getContext().getString(R.string.send_mail_choice)));
	}
}
