/*
 * Gallery that moves one item per fling by turning the fling into a single left or right key
 * press. It reports touches to a TouchStateListener and selection activity to a SelectionListener,
 * either of which may be unset.
 */
package com.uc.appstore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.uc.appstore.ui.fragment.SelectionListener;

public class CustomGallery extends Gallery {

	public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Selection callbacks wait until a move settles rather than firing for each item passed.
		setCallbackDuringFling(false);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCallbackDuringFling(false);
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int kCode;
		// A finger ending right of where it started steps to the previous item (DPAD_LEFT);
		// otherwise the gallery steps to the next one.
		if (e2.getX() > e1.getX()) {
			kCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			kCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kCode, null);
		// Returning true consumes the fling, so the gallery's own momentum scroll does not run.
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Any key release reports that selection activity has ended.
		if (scrollCallback != null)
			scrollCallback.onSelectedChanged(false);
		return super.onKeyUp(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Down and move mark touch as active and up and cancel as stopped; other actions only
		// report selection.
		switch (event.getAction()) {
		default:
			if (scrollCallback != null)
				scrollCallback.onSelectedChanged(true);
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (touchListener != null)
				touchListener.onTouchStateChanged(false);
			if (scrollCallback != null)
				scrollCallback.onSelectedChanged(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrollCallback != null)
				scrollCallback.onSelectedChanged(false);
			if (touchListener != null)
				touchListener.onTouchStateChanged(true);
			break;
		}
		return super.onTouchEvent(event);
	}

	private SelectionListener scrollCallback;
	private TouchStateListener touchListener;

	public final void setScrollListener(SelectionListener scrollCallback) {
		this.scrollCallback = scrollCallback;
	}

	public final void setTouchStateListener(TouchStateListener touchListener) {
		this.touchListener = touchListener;
	}

}
