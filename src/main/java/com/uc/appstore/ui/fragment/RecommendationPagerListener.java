package com.uc.appstore.ui.fragment;

import com.uc.appstore.ui.widget.TouchStateListener;

final class RecommendationPagerListener implements TouchStateListener {
	
	final RecommendationFragment fragment;
	
	RecommendationPagerListener(RecommendationFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * Touch pauses banner auto-scroll; release schedules a fresh task, as the cancelled one cannot
	 * be rescheduled.
	 */
	@Override
	public void onTouchStateChanged(boolean touchStopped) {
		if (!touchStopped) {
			fragment.autoScrollTask.cancel();
		} else {
			// A cancelled slide and its pager can both report the release; only one task runs.
			fragment.autoScrollTask.cancel();
			fragment.autoScrollTask = new AutoScrollTask(fragment);
			fragment.timer.schedule(fragment.autoScrollTask, 5000L, 5000L);
		}
	}
}
