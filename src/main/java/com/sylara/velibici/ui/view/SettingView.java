/*
 * Settings screen that binds credit, favorites import and export, legal-link, version and
 * auto-update rows to click handling once its layout is inflated. onFinishInflate fills the credit
 * rows from HTML string resources, makes this view the shared click listener, wires the
 * auto-update switch and its label, and only then creates the presenter, skipping it in the layout
 * editor. Clicks are routed by view id in onClick, either to the presenter or to an external
 * viewer intent, and the presenter pushes the stored refresh mode back through setAutoRefreshMode.
 */
package com.sylara.velibici.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylara.mvp.contract.MvpContract;
import com.sylara.velibici.R;
import com.sylara.velibici.ui.contract.RefreshContract;
import com.sylara.velibici.ui.presenter.ExportPresenter;
import com.sylara.velibici.ui.mvp.presenter.ContactPresenter;

public class SettingView extends ScrollView
        implements View.OnClickListener, RefreshContract.View {

    /**
     * Bound in setupAutoUpdateSwitch during inflation; setAutoRefreshMode dereferences it, so it
     * must not be called before onFinishInflate.
     */
    private CompoundButton autoUpdateSwitch;
    /**
     * Null until the end of onFinishInflate, and it stays null in the layout editor, so click or
     * switch callbacks before then would fail.
     */
    private RefreshContract.Listener presenter;

    public SettingView(Context context) {
        super(context);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setPresenter(MvpContract.Presenter presenter) {
        // The cast throws ClassCastException unless the presenter implements
        // RefreshContract.Listener, the only type whose callbacks this view invokes.
        this.presenter = (RefreshContract.Listener) presenter;
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable row; credit_others_textview also gets this listener
        // but matches no branch, so its clicks do nothing.
        int id = v.getId();
        if (id == R.id.credit_developer_textview) {
            presenter.onContactDeveloper();
        } else if (id == R.id.credit_designer_textview) {
            presenter.onContactDesigner();
        } else if (id == R.id.allo_us_textview) {
            presenter.onContactDeveloper();
        } else if (id == R.id.export_favorite_textview) {
            presenter.onExportFavorites();
        } else if (id == R.id.import_favorite_textview) {
            presenter.onImportFavorites();
        } else if (id == R.id.terms_of_service_textview) {
            // Legal pages go straight to an external viewer without passing through the presenter.
            openUrl("https://www.bikeapp.example/terms_and_conditions.html");
        } else if (id == R.id.privacy_policy_textview) {
            openUrl("https://www.bikeapp.example/privacy_policy.htm");
        }
    }

    @Override
    public void setAutoRefreshMode(boolean autoRefresh) {
        // CompoundButton notifies its OnCheckedChangeListener only when the state actually
        // changes, so a changed value is reported back through onAutoRefreshChanged.
        autoUpdateSwitch.setChecked(autoRefresh);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each call sets HTML-formatted text and registers this view as click listener, so these
        // rows reach onClick.
        setTextFromResource(R.id.credit_developer_textview, R.string.credit_developer);
        setTextFromResource(R.id.credit_designer_textview, R.string.credit_designer);
        setTextFromResource(R.id.credit_others_textview, R.string.credit_other);
        setTextFromResource(R.id.allo_us_textview, R.string.allo_us);

        findViewById(R.id.export_favorite_textview).setOnClickListener(this);
        findViewById(R.id.import_favorite_textview).setOnClickListener(this);

        findViewById(R.id.terms_of_service_textview).setOnClickListener(this);
        findViewById(R.id.privacy_policy_textview).setOnClickListener(this);

        showVersion();

        setupAutoUpdateSwitch();

        // Texts and listeners above are still set in the layout editor preview, but the presenter
        // is never created there.
        if (isInEditMode()) {
            return;
        }
        ExportPresenter exportPresenter = new ExportPresenter();
        // The presenter receives this view and is kept through setPresenter, which closes the view
        // and presenter loop.
        setPresenter(new ContactPresenter(exportPresenter, this));
    }

    private void setupAutoUpdateSwitch() {
        autoUpdateSwitch = (CompoundButton) findViewById(R.id.auto_update_switch);
        autoUpdateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onAutoRefreshChanged(isChecked);
            }
        });
        // Tapping the label flips the switch itself, which fires the checked-change listener
        // above, so label taps and direct toggles reach the presenter the same way.
        findViewById(R.id.auto_update_switch_textview).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean checked = !autoUpdateSwitch.isChecked();
                        autoUpdateSwitch.setChecked(checked);
                    }
                });
    }

    private void showVersion() {
        TextView versionView = (TextView) findViewById(R.id.version_textview);
        versionView.setText("v3.1.2");
    }

    private void setTextFromResource(int id, int stringId) {
        Resources resources = getResources();
        TextView textView = (TextView) findViewById(id);
        // Html.fromHtml lets the string resources carry markup instead of plain text.
        textView.setText(Html.fromHtml(resources.getString(stringId)));
        textView.setOnClickListener(this);
    }

    private void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // Launched from the view's own context; startActivity throws ActivityNotFoundException
        // when no installed app can handle the view intent.
        getContext().startActivity(i);
    }
}
