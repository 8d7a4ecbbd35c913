/*
 * The personal-centre tab, a web page at AsyncUrlUtil.MAIN_PERSONAL_CENTER_URL.
 */
package com.talrovan.lambda.byeco.fragment.main;

import com.talrovan.lambda.byeco.fragment.BaseWebViewFragment;
import com.talrovan.lambda.core.util.AsyncUrlUtil;

public class MeFragment extends BaseWebViewFragment {

    /**
     * The address is fixed here, so recreation through this constructor keeps it.
     */
    public MeFragment() {
        mURL = AsyncUrlUtil.MAIN_PERSONAL_CENTER_URL;
    }

    public static MeFragment newInstance() {
        return new MeFragment();
    }
}
