package com.uc.appstore.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.uc.appstore.R;

import java.util.ArrayList;

/**
 * Row of dot images, one per page. The dot at currentPage shows selectedDotDrawable and the rest
 * show dotDrawable.
 */
public class ViewPagerDot extends LinearLayout implements ViewPager.OnPageChangeListener {

	private Drawable dotDrawable;
	private int pageCount;
	private ViewPager viewPager;
	private ArrayList<ImageView> dots;
	private Drawable selectedDotDrawable;
	private int scrollState;
	private Context context;
	private int currentPage = 0;
	
	public ViewPagerDot(Context context) {
		super(context);
		this.context = context;
	}
	/**
	 * Only this constructor loads the two drawables.
	 */
	public ViewPagerDot(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Resources r = getResources();
		dotDrawable = r.getDrawable(R.drawable.indicator);
		selectedDotDrawable = r.getDrawable(R.drawable.indicator_cur);
	}
	/**
	 * Rebuilds every dot from scratch. pageCount is read once here, and dot 0 starts out selected.
	 */
	private final void buildDots() {
		pageCount = viewPager.getAdapter().getCount();
		currentPage = 0;
		dots = new ArrayList<ImageView>();
		removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			ImageView dot = new ImageView(context);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			dot.setLayoutParams(lp);
			dot.setPadding(8, 0, 8, 0);
			addView(dot);
			if (i == 0) {
				dot.setImageDrawable(selectedDotDrawable);
				dots.add(dot);
			} else {
				dot.setImageDrawable(dotDrawable);
				dots.add(dot);
			}
		}
	}
	public final void setViewPager(ViewPager viewpager) {
		// Throws before registering or building anything when viewpager.getAdapter() returns null.
		if (viewpager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		this.viewPager = viewpager;
		this.viewPager.setOnPageChangeListener(this);

		buildDots();
		invalidate();
	}
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		invalidate();
	}
	/**
	 * Positions out of range, or equal to currentPage, change no dot. currentPage is updated last
	 * because the old index picks the dot to clear.
	 */
	@Override
	public final void onPageSelected(int position) {
		// Redraws only while scrollState, which onPageScrollStateChanged stores, is idle.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			invalidate();
		}
		if (position < pageCount && position >= 0 && position != currentPage) {
			dots.get(position).setImageDrawable(selectedDotDrawable);
			dots.get(currentPage).setImageDrawable(dotDrawable);
			currentPage = position;
		}

	}
	@Override
	public final void onPageScrollStateChanged(int state) {
		scrollState = state;
	}
}
