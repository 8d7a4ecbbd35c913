/*
 * Base for native fragments stacked in a shared container. Subclasses call initTitle after
 * mRootView is inflated to bind the title bar, whose back view removes the fragment.
 * switchFragment adds a fragment above the current one with slide animations and a back-stack
 * entry. pop goes back one entry, or finishes the activity when at most one entry remains, and
 * removeFragment also hides the keyboard.
 */
package com.talrovan.lambda.byeco.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrovan.lambda.byeco.R;

public class LocalBaseFragent extends BaseFragment {

    protected ImageView mRightIV;
    protected TextView mRightTV;
    protected Button mOptionButton;
    protected View mBackButton;
    protected InputMethodManager mInputManger;
    protected TextView mTitleText;

    protected View mTitleBarV;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be attached; removeFragment relies on this manager.
        mInputManger = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    protected void initTitle() {
        mTitleBarV = mRootView.findViewById(R.id.main_top_title_bar_rl);
        mTitleText = (TextView) mRootView.findViewById(R.id.main_title);
        mBackButton = mRootView.findViewById(R.id.back);
        mOptionButton = (Button) mRootView.findViewById(R.id.option);
        // Layouts without a back view simply skip the click handler.
        if (mBackButton != null) {
            mBackButton.setVisibility(View.VISIBLE);
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFragment();
                }
            });
        }
        mRightIV = (ImageView) mRootView.findViewById(R.id.title_bar_right_iv);
        mRightTV = (TextView) mRootView.findViewById(R.id.title_bar_right_tv);
    }

    protected void removeFragment() {
        pop();
        // Requires initTitle to have run, since the title view supplies the window token used to
        // hide the keyboard.
        mInputManger.hideSoftInputFromWindow(mTitleText.getWindowToken(), 0);
    }

    protected void switchFragment(BaseFragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // Uses add rather than replace, so the previous fragment stays in the container
            // beneath the new one.
            ft.addToBackStack(null);
            ft.setCustomAnimations(R.anim.push_in_from_right, R.anim.push_out_to_left,
                    R.anim.pop_in_from_left, R.anim.pop_out_to_right);
            ft.add(R.id.byeco_common_container_id, fragment).commit();
        }
    }

    protected void pop() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        int entryCount = manager.getBackStackEntryCount();
        // With one entry or none, the activity finishes instead of popping, which would leave the
        // container without the fragment that entry added.
        if (entryCount <= 1) {
            getActivity().finish();
        } else {
            manager.popBackStack();
        }
    }
}
