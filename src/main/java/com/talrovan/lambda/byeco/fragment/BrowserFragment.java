/*
 * The page shown by BrowserActivity. newInstance stores the address in the fragment's arguments,
 * which the framework keeps when it recreates the fragment. onCreateView reads the address before
 * the base class builds the view, then passes the finished WebView to the hosting activity for
 * back-key handling.
 */
package com.talrovan.lambda.byeco.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrovan.lambda.byeco.activity.BaseWebViewActivity;

/**
 * BrowserActivity的页面:加载给定的网址,并把WebView交给activity处理返回键
 */
public class BrowserFragment extends BaseWebViewFragment {

    public static BrowserFragment newInstance(String url) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString(BaseWebViewActivity.URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mURL is set before super.onCreateView builds the WebView.
        mURL = getArguments().getString(BaseWebViewActivity.URL);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This runs after super has created mWebView; the activity's back key steps through this
        // view's history.
        getParentActivity().setmWebView(mWebView);
        return view;
    }
}
