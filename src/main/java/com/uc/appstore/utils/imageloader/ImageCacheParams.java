package com.uc.appstore.utils.imageloader;

import android.graphics.Bitmap;

public final class ImageCacheParams
{
	/**
	 * The initial memory cache size in bytes. The default value is 2MB.
	 */
	public int memoryCacheSize = 1024 * 1024 * 2;
	/**
	 * The initial disk cache size in bytes. The default value is 20MB.
	 */
	public int diskCacheSize = 20971520;
	public Bitmap.CompressFormat compressFormat = ImageCache.defaultFormat;
	/**
	 * Handed to the disk cache together with compressFormat when the cache is opened.
	 */
	public int quality = 70;
	public boolean memoryCacheEnabled = true;
	public boolean diskCacheEnabled = true;
	public boolean clearOnInit = false;
	public String uniqueName;
	
	public ImageCacheParams(String uniqueName)
	{
		super();
		this.uniqueName = uniqueName;
	}
	
}
