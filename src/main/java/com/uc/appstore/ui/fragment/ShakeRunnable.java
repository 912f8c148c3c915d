/*
 * Runs after the shake delay and sends an empty message to whichever handler shakeHandler holds at
 * that moment.
 */
package com.uc.appstore.ui.fragment;

final class ShakeRunnable implements Runnable {
	final SearchFragment searchFragment;

	ShakeRunnable(SearchFragment searchfragment) {
		searchFragment = searchfragment;
	}

	@Override
	public final void run() {
		searchFragment.shakeHandler.sendEmptyMessage(0);
	}
}
