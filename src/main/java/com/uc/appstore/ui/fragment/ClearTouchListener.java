/*
 * Clears the search box when a touch is released over its right-hand clear icon. It then cancels
 * any running load, re-creates the loader, and shows the keyword cloud, or showState(0) when
 * getNetworkType returns -100.
 */
package com.uc.appstore.ui.fragment;

import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.uc.appstore.utils.AppUtils;

final class ClearTouchListener implements View.OnTouchListener {
	final SearchFragment searchFragment;

	ClearTouchListener(SearchFragment searchfragment) {
		searchFragment = searchfragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			int x = (int) event.getX();
			// 点击右侧清除图标区域
			if (x > view.getWidth() - 100 && !TextUtils.isEmpty(searchFragment.searchEdit.getText()) && !searchFragment.searching) {
				searchFragment.searchEdit.setText("");
				int inputType = searchFragment.searchEdit.getInputType();
				// The touch is forwarded while the field has no text input type, then the saved
				// type is restored.
				searchFragment.searchEdit.setInputType(InputType.TYPE_NULL);
				searchFragment.searchEdit.onTouchEvent(event);
				searchFragment.searchEdit.setInputType(inputType);
				if (searchFragment.imageLoader.isRunning())
					searchFragment.imageLoader.cancel();
				searchFragment.initImageLoader();
				if (AppUtils.getNetworkType(searchFragment.getActivity())!=-100) {
					searchFragment.showKeywords(true);
				} else {
					searchFragment.showState(0);
				}

				// A handled clear consumes the event; any other touch returns false so the
				// EditText handles it normally.
				return true;
			}
			break;
		}
		return false;
	}
}
