/*
 * Opens a web address in an in-app page: start puts the address into the launching intent under
 * URL, onCreate reads it back into mURL and shows a BrowserFragment built from it in
 * browser_activity. The fragment then hands its WebView back to this activity, which is how the
 * back key steps through the page history.
 */
package com.talrovan.lambda.byeco.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrovan.lambda.byeco.R;
import com.talrovan.lambda.byeco.fragment.BrowserFragment;

/**
 * 应用内浏览器,在WebView子页面中打开给定的网址
 */
public class BrowserActivity extends BaseWebViewActivity {

    /**
     * Any context can launch this; the address travels as a string extra, and a null address still
     * opens the page.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity);
        mURL = getIntent().getStringExtra(URL);
        // After a recreation the fragment manager restores the page fragment itself.
        if (savedInstanceState == null) {
            switchFragment(BrowserFragment.newInstance(mURL));
        }
    }
}
