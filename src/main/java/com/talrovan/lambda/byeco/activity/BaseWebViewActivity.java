/*
 * Base activity for screens that host a WebView inside a fragment back stack. The back key first
 * walks the WebView's own history, then pops fragments, and finishes the activity when one entry
 * or fewer is left. switchFragment pushes each new page onto that stack with slide animations. A
 * subclass or fragment must hand over its WebView through setmWebView before onKeyDown runs.
 */
package com.talrovan.lambda.byeco.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.talrovan.lambda.byeco.R;

/**
 * 基类WebView
 */

public class BaseWebViewActivity extends BaseSliderActivity {

    /**
     * Set only through setmWebView; onKeyDown calls canGoBack on it, so it must be set before any
     * back key arrives.
     */
    protected WebView mWebView;
    protected String mURL;
    public static final String URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setProgressBarVisibility(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = true;
        // Pages in the WebView's history go back first; fragments are popped only once that
        // history is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                int stackEntryNum = getSupportFragmentManager().getBackStackEntryCount();
                // The first page is itself added with addToBackStack, so a count of 1 means only
                // the starting page is left, and popping it would leave an empty container.
                if (stackEntryNum <= 1) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 添加子页面到容器中并加入回退栈
     * @param to
     */
    protected void switchFragment(Fragment to) {
        if (to != null) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            // Pushing every page onto the back stack is what lets onKeyDown pop pages one at a
            // time.
            trans.addToBackStack(null);
            trans.setCustomAnimations(
                    R.anim.push_in_from_right, R.anim.push_out_to_left, R.anim.pop_in_from_left,
                    R.anim.pop_out_to_right);
            trans.add(R.id.byeco_wv_container_id, to).commit();
        }

    }

    public void setmWebView(WebView mWebView) {
        this.mWebView = mWebView;
    }
}
