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
		setCallbackDuringFling(false);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCallbackDuringFling(false);
	}

	/**
	 * A fling becomes one D-pad key step, so it moves exactly one item; moving the finger right
	 * selects the previous item.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int kCode;
		if (e2.getX() > e1.getX()) {
			kCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			kCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kCode, null);
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (scrollCallback != null)
			scrollCallback.onSelectedChanged(false);
		return super.onKeyUp(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Actions 0 (down) and 2 (move) mark touch as active and 1 (up) and 3 (cancel) as stopped;
		// other actions only report selection.
		switch (event.getAction()) {
		default:
			if (scrollCallback != null)
				scrollCallback.onSelectedChanged(true);
			break;
		case 0: // '\0'
		case 2: // '\002'
			if (touchListener != null)
				touchListener.onTouchStateChanged(false);
			if (scrollCallback != null)
				scrollCallback.onSelectedChanged(true);
			break;
		case 1: // '\001'
		case 3: // '\003'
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
