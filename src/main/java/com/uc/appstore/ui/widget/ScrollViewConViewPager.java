package com.uc.appstore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view that stops intercepting once the horizontal movement summed since ACTION_DOWN
 * exceeds the vertical.
 */
public class ScrollViewConViewPager extends ScrollView {

	public ScrollViewConViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float totalDx = 0;
	private float totalDy = 0;
	private float preX = 0;
	private float preY = 0;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalDx = 0;
			totalDy = 0;
			preX = ev.getX();
			preY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = ev.getX();
			float curY = ev.getY();
			// Absolute steps are summed, so back-and-forth motion still counts toward the total.
			totalDx += Math.abs(curX - preX);
			totalDy += Math.abs(curY - preY);
			preX = curX;
			preY = curY;
			if (totalDx > totalDy){
				return false;
			}
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
