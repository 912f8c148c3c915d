/*
 * Receives ResultHandler's message code, 0 to 3, with the task it carries.
 */
package com.uc.appstore.utils.imageloader;

public interface ImageLoadCallback
{
	public abstract void onResult(int type, ImageTask task);
}
