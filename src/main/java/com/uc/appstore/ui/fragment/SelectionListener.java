/*
 * Callback with the new selected state that returns a boolean result.
 */
package com.uc.appstore.ui.fragment;

public interface SelectionListener {
	public boolean onSelectedChanged(boolean isSelect);
}
