package com.uc.appstore.ui.fragment;

import java.util.TimerTask;

final class AutoScrollTask extends TimerTask {
	
	final RecommendationFragment owner;
	
	AutoScrollTask(RecommendationFragment owner) {
		this.owner = owner;
	}

	/**
	 * Runs on the Timer thread and only posts a message, so the page change happens on
	 * scrollHandler's thread.
	 */
	@Override
	public void run() {
		owner.scrollHandler.sendEmptyMessage(0);
	}
}
