/*
 * Moves recommendPager forward one page for each message it dispatches, wrapping from the last
 * page back to the first.
 */
package com.uc.appstore.ui.fragment;

import android.os.Handler;
import android.os.Message;

final class PagerAutoScrollHandler extends Handler {
	
	final RecommendationFragment owner;

	PagerAutoScrollHandler(RecommendationFragment owner) {
		this.owner = owner;
	}

	@Override
	public void dispatchMessage(Message msg) {
		// Messages arriving before the pager exists are ignored.
		if (owner.recommendPager != null) {
			int current = owner.recommendPager.getCurrentItem() + 1;
			// Example: with 3 pages at index 2, the next index 3 is not below 3, so it wraps to 0.
			if (current >= owner.recommendPager.getAdapter().getCount()) {
				current = 0;
			}
			owner.recommendPager.setCurrentItem(current);
		}
	}
}
