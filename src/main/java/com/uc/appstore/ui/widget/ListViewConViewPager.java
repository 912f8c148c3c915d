package com.uc.appstore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * List that stops intercepting a drag once its horizontal travel exceeds its vertical travel.
 */
public class ListViewConViewPager extends CustomListView {

	public ListViewConViewPager(Context context) {
		super(context);
	}

	public ListViewConViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewConViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
			// These are path lengths since ACTION_DOWN, not net displacement: 10 px right then 10
			// px left adds 20 to totalDx. Returning false leaves the gesture with the children.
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
