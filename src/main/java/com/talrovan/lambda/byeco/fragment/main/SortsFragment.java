/*
 * The category tab, a web page at AsyncUrlUtil.MAIN_CLASSIFY_URL.
 */
package com.talrovan.lambda.byeco.fragment.main;

import com.talrovan.lambda.byeco.fragment.BaseWebViewFragment;
import com.talrovan.lambda.core.util.AsyncUrlUtil;

public class SortsFragment extends BaseWebViewFragment {

    /**
     * The address is fixed here, so recreation through this constructor keeps it.
     */
    public SortsFragment() {
        mURL = AsyncUrlUtil.MAIN_CLASSIFY_URL;
    }

    public static SortsFragment newInstance() {
        return new SortsFragment();
    }
}
