/*
 * Finishes the host fragment's activity when the clicked view is tapped, closing the about screen.
 */
package com.uc.appstore.ui.fragment;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final AboutFragment hostFragment;

	BackClickListener(AboutFragment fragment) {
		hostFragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		hostFragment.getActivity().finish();
	}
}
