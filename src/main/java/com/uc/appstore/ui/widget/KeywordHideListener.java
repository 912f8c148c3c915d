package com.uc.appstore.ui.widget;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Watches one keyword's exit animation. When it ends, the view stops taking clicks and is hidden,
 * not removed.
 */
final class KeywordHideListener implements Animation.AnimationListener {

	KeywordHideListener(KeywordsFlow flow, TextView view) {
		this.flow = flow;
		this.view = view;
	}
	
	final KeywordsFlow flow;
	final TextView view;

	@Override
	public final void onAnimationStart(Animation animation) {

	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// detach clickListener
		view.setOnClickListener(null);
		// Removing the listener doesn't clear clickability, so this is cleared separately.
		view.setClickable(false);
		// hide child; gone children are removed on the next rearrangement
		view.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}

}
