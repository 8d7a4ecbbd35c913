/*
 * Base fragment that gives subclasses a root view field and a log tag that stays BaseFragment's
 * own name.
 */
package com.talrovan.lambda.byeco.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    protected final String TAG=BaseFragment.class.getSimpleName();
    protected View mRootView;
}
