/*
 * Click listener for the no-result view that calls the fragment's onRetry with type 2.
 */
package com.uc.appstore.ui;

import android.view.View;

final class NoResultClickListener implements View.OnClickListener {

	/**点击空页面尝试刷新**/
	final BaseFragment fragment;

	NoResultClickListener(BaseFragment baseFragment) {
		fragment = baseFragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.onRetry(2);
	}

}
