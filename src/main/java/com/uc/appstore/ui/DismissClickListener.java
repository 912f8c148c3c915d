/*
 * Click listener that dismisses the BaseActivity's menuWindow whenever the view it is set on is
 * tapped.
 */
package com.uc.appstore.ui;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final BaseActivity activity;

	DismissClickListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.menuWindow.dismiss();
	}
}
