/*
 * Empty BaseFragment subclass; all behavior comes from BaseFragment.
 */
package com.talrovan.lambda.byeco.fragment;

public class OrderCircleFragment extends BaseFragment {
}
