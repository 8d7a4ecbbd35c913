/*
 * The search tab, a web page at AsyncUrlUtil.MAIN_SEARCH_URL.
 */
package com.talrovan.lambda.byeco.fragment.main;

import com.talrovan.lambda.byeco.fragment.BaseWebViewFragment;
import com.talrovan.lambda.core.util.AsyncUrlUtil;

public class SearchFragment extends BaseWebViewFragment {

    /**
     * The address is fixed here, so recreation through this constructor keeps it.
     */
    public SearchFragment() {
        mURL = AsyncUrlUtil.MAIN_SEARCH_URL;
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }
}
