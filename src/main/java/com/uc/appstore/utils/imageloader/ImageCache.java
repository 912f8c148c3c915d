package com.uc.appstore.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.uc.appstore.common.CustomApplication;

import java.io.File;

public final class ImageCache
{
	private CacheCleaner diskCache;
	private android.support.v4.util.LruCache<String, Bitmap> memoryCache;

	/**
	 * The default {@link Bitmap.CompressFormat} to use when caching images.
	 */
	static final Bitmap.CompressFormat defaultFormat = Bitmap.CompressFormat.PNG;
	
	/**
	 * Creates a new image cache.
	 * @param context the context to use
	 * @param cacheParams the cache parameters to use for the cache
	 * @param cacheVersion the version passed to the disk cache
	 */
	private ImageCache(Context context, ImageCacheParams cacheParams, int cacheVersion)
	{
		// The directory is resolved even when the disk cache is disabled; it is only used when
		// diskCacheEnabled is true.
		File cacheDir = CacheCleaner.getDiskCacheDir(context, cacheParams.uniqueName);
		if (cacheParams.diskCacheEnabled)
		{
			diskCache = CacheCleaner.open(context, cacheDir, cacheParams.diskCacheSize, cacheVersion);
			// open may return null; every later disk operation checks diskCache for null, so the
			// cache then runs in memory only.
			if (diskCache != null)
			{
				diskCache.setCompressParams(cacheParams.compressFormat, cacheParams.quality);
				// Clearing happens after the compress settings are applied and before any put, so
				// entries written from here on survive.
				if (cacheParams.clearOnInit)
				{
					diskCache.clearCache();
				}
			}
		}
		if (cacheParams.memoryCacheEnabled)
		{
			// Entries are weighed by SizedLruCache in bytes, so memoryCacheSize is a byte budget,
			// not an entry count.
			memoryCache = new SizedLruCache(this, cacheParams.memoryCacheSize);
		}
	}
	
	/**
	 * Only one ImageCache exists per application: once a payload is stored, uniqueName and
	 * cacheVersion of later calls are ignored. The activity's application must be a
	 * CustomApplication whose payload is null or an ImageCache.
	 */
	public static ImageCache getInstance(FragmentActivity activity, String uniqueName, int cacheVersion)
	{
		ImageCacheParams cacheParams = new ImageCacheParams(uniqueName);
		CustomApplication application = (CustomApplication)activity.getApplication();
		ImageCache cache = (ImageCache)application.getImageCache();
		if (cache == null)
		{
			cache = new ImageCache(activity, cacheParams, cacheVersion);
			application.setImageCache(cache);
		}
		return cache;
	}
	
	/**
	 * Get from memory cache.
	 * @param data the key used in the memory cache.
	 * @return the cached bitmap or null if it was not found.
	 */
	public final Bitmap get(String data)
	{
		if (memoryCache != null)
		{
			final Bitmap memSource = memoryCache.get(data);
			if (memSource != null)
			{
				return memSource;
			}
		}
		return null;
	}

	/**
	 * Clears both the memory and disk cache associated with this ImageCache object.
	 */
	public final void clear() 
	{
		if (diskCache != null) 
		{
			diskCache.clearCache();
		}
		if (memoryCache != null)
		{
			memoryCache.evictAll();
		}
	}
	
	/**
	 * Adds a bitmap to the memory cache and to disk if specified.
	 * @param data The key used to store the image.
	 * @param bitmap The bitmap to store.
	 */
	public final void put(String data, Bitmap bitmap)
	{
		if (data != null && bitmap != null)
		{
			// Add to memory cache
			if (memoryCache != null && memoryCache.get(data) == null)
			{
				memoryCache.put(data, bitmap);
			}
			// Add to disk cache
			if (diskCache != null && !diskCache.containsKey(data))
			{
				diskCache.put(data, bitmap);
			}
		}
	}
	
	/**
	 * Get from disk cache.
	 * @param data The key used in the disk cache.
	 * @return Bitmap if found in cache, null otherwise
	 */
	public final Bitmap getFromDisk(String data)
	{
		return (diskCache != null) ? diskCache.get(data) : null;
	}
}
