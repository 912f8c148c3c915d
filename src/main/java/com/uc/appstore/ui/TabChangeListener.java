/*
 * Callback receiving the int index of a newly selected page.
 */
package com.uc.appstore.ui;

public abstract interface TabChangeListener {
	public void onPageSelected(int page);
}
