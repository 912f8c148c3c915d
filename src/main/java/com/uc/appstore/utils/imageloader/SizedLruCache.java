package com.uc.appstore.utils.imageloader;

import android.graphics.Bitmap;

/**
 * The value passed to super is measured in the units sizeOf returns, here bytes.
 */
final class SizedLruCache extends android.support.v4.util.LruCache<String, Bitmap>
{
	final ImageCache owner;
	 
	SizedLruCache(ImageCache imageCache, int maxSize)
	{
		super(maxSize);
		owner = imageCache;
	}
	
	// Size of an entry in bytes
	@Override
	protected final int sizeOf(String key, Bitmap bitmap)
	{
		// For a 100x100 ARGB_8888 bitmap, 400 row bytes times 100 rows gives 40000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	
}
