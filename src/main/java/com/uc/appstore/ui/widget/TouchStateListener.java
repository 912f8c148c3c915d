package com.uc.appstore.ui.widget;

/**
 * The shown callers pass true on ACTION_UP or ACTION_CANCEL and false on ACTION_DOWN or ACTION_MOVE.
 */
public interface TouchStateListener {
	void onTouchStateChanged(boolean inactive);
}
