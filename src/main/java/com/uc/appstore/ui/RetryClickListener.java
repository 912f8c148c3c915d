/*
 * Click listener for the network-error view that calls the fragment's onRetry with type 1.
 */
package com.uc.appstore.ui;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final BaseFragment fragment;

	RetryClickListener(BaseFragment baseFragment) {
		fragment = baseFragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.onRetry(1);
	}

}
