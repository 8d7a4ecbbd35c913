/*
 * Base activity that stacks BaseFragment pages in byeco_common_container_id. Each page is added
 * with slide animations and placed on the back stack, so back can pop the pages one at a time.
 */
package com.talrovan.lambda.byeco.activity;

import android.support.v4.app.FragmentTransaction;

import com.talrovan.lambda.byeco.R;
import com.talrovan.lambda.byeco.fragment.BaseFragment;

/**
 * The Simple Back Activity
 */

public class SimpleBackActivity extends BaseActivity {

	/**
	 * 添加子页面到容器中并加入回退栈
	 * @param to to
	 */
	protected void switchFragment(BaseFragment to) {
		if (to != null) {
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			// The first fragment added is also placed on the back stack, so subclasses finish on a
			// count of 1 or less rather than popping down to an empty container.
			trans.addToBackStack(null);
			trans.setCustomAnimations(
					R.anim.push_in_from_right, R.anim.push_out_to_left, R.anim.pop_in_from_left,
					R.anim.pop_out_to_right);
			trans.add(R.id.byeco_common_container_id, to).commit();
		}
	}
}
