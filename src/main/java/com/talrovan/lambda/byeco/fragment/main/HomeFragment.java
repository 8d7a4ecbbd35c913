/*
 * The home tab, a web page at AsyncUrlUtil.MAIN_INDEX_URL.
 */
package com.talrovan.lambda.byeco.fragment.main;

import com.talrovan.lambda.byeco.fragment.BaseWebViewFragment;
import com.talrovan.lambda.core.util.AsyncUrlUtil;

public class HomeFragment extends BaseWebViewFragment {

    /**
     * The address is fixed here, so recreation through this constructor keeps it.
     */
    public HomeFragment() {
        mURL = AsyncUrlUtil.MAIN_INDEX_URL;
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }
}
