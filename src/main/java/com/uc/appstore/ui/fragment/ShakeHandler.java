/*
 * Acts on the delayed shake message by running the more-button click, which flips the keyword
 * list, then clears the shake time so another shake can fire.
 */
package com.uc.appstore.ui.fragment;

import android.os.Handler;
import android.os.Message;

final class ShakeHandler extends Handler {
	final SearchFragment searchFragment;

	ShakeHandler(SearchFragment searchfragment) {
		searchFragment = searchfragment;
	}

	@Override
	public final void handleMessage(Message message) {
		searchFragment.onClick(searchFragment.moreButton);
		SearchFragment.sLastShakeTime = 0L;
	}
}
