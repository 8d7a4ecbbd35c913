/*
 * Splash screen that shows the launcher layout and, after the 2500 delay given to ByecoApp, opens
 * MainActivity on tab 0. It then finishes itself so that back does not return to it.
 */
package com.talrovan.lambda.byeco.activity;

import android.os.Bundle;

import com.talrovan.lambda.byeco.R;
import com.talrovan.lambda.byeco.app.ByecoApp;

public class LaunchActivity extends BaseSliderActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ByecoApp.getAppInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.start(LaunchActivity.this, 0);
                LaunchActivity.this.finish();
            }
        }, 2500);
    }
}
