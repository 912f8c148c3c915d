/*
 * A touch listener that returns false, so the list still handles its own scrolling and item
 * clicks.
 */
package com.uc.appstore.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

final class DownloadTouchListener implements View.OnTouchListener {
	
	final DownloadManagerFragment downloadManagerFragment;
	
	DownloadTouchListener(DownloadManagerFragment fragment) {
		downloadManagerFragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
