package com.uc.appstore.ui;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener {
	final BaseActivity activity;

	MenuKeyListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean result = false;
		// The menu key is consumed only when the menu is open; other keys pass through.
		if (keyCode == KeyEvent.KEYCODE_MENU && activity.menuWindow.isShowing()) {
			activity.menuWindow.dismiss();
			result = true;
		}
		return result;
	}
}
