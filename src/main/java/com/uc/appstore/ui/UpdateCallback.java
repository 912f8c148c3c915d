/*
 * Single-method hook whose implementers run their own check.
 */
package com.uc.appstore.ui;

public abstract interface UpdateCallback {
	public abstract void check();
}
