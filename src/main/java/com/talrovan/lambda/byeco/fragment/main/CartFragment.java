/*
 * The cart tab, a web page at AsyncUrlUtil.MAIN_CART_URL. update reloads it and also hides the
 * cart count badge when the host is MainActivity.
 */
package com.talrovan.lambda.byeco.fragment.main;

import android.view.View;

import com.talrovan.lambda.byeco.activity.MainActivity;
import com.talrovan.lambda.byeco.fragment.BaseWebViewFragment;
import com.talrovan.lambda.core.util.AsyncUrlUtil;

public class CartFragment extends BaseWebViewFragment {

    /**
     * The framework also uses this no-argument constructor when it recreates the fragment, so the
     * address needs no arguments.
     */
    public CartFragment() {
        mURL = AsyncUrlUtil.MAIN_CART_URL;
    }

    public static CartFragment newInstance() {
        return new CartFragment();
    }

    /**
     * 购物车清空之后刷新页面,并隐藏底部购物车数量提示
     */
    public void update() {
        reLoad();
        // Hosted elsewhere, only the reload happens.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).getmCartRedTipTv().setVisibility(View.GONE);
        }
    }
}
