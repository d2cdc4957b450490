/*
 * Launcher activity that passes its start extras on to MainActivity and finishes at once, so it
 * does not stay in the back stack.
 */
package com.sylara.velibici.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher: opens MainActivity with the extras it was started with (the widget's location).
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = new Intent(this, MainActivity.class);
        final Bundle extras = getIntent().getExtras();
        // getExtras is null when the activity was started without extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
    }
}
