/*
 * Size-bounded bitmap cache on disk: each key maps to one file, cache_ plus the URL-encoded key,
 * in a single directory. open creates the directory and returns null when it cannot be written, so
 * callers must check the result. put compresses with the current format and quality, then deletes
 * the oldest files until the total fits maxBytes.
 */
package com.uc.appstore.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 位图磁盘缓存：一个目录，每个key一个 cache_ 开头的文件
 */
public final class CacheCleaner
{
	private final File cacheDir;
	private final long maxBytes;
	private Bitmap.CompressFormat compressFormat = ImageCache.defaultFormat;
	/**
	 * Quality 0–100 passed to Bitmap.compress; PNG ignores it.
	 */
	private int compressQuality = 70;

	private CacheCleaner(File cacheDir, long maxBytes)
	{
		this.cacheDir = cacheDir;
		this.maxBytes = maxBytes;
	}

	/**
	 * 应用cache目录下名为uniqueName的子目录
	 */
	public static File getDiskCacheDir(Context context, String uniqueName)
	{
		return new File(context.getCacheDir(), uniqueName);
	}

	/**
	 * 打开（必要时创建）缓存目录，目录不可写时返回null。version 不影响缓存内容。
	 */
	public static CacheCleaner open(Context context, File dir, long maxBytes, int version)
	{
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		if (dir.isDirectory() && dir.canWrite())
		{
			return new CacheCleaner(dir, maxBytes);
		}
		return null;
	}

	/**
	 * 删除uniqueName缓存目录中的缓存文件
	 */
	public static void clean(Context context, String uniqueName)
	{
		clearCache(getDiskCacheDir(context, uniqueName));
	}

	private static void clearCache(File dir)
	{
		File[] files = dir.listFiles(new CacheFileFilter());
		if (files != null)
		{
			for (File file : files)
			{
				file.delete();
			}
		}
	}

	public final void setCompressParams(Bitmap.CompressFormat compressFormat, int quality)
	{
		this.compressFormat = compressFormat;
		this.compressQuality = quality;
	}

	public final void clearCache()
	{
		clearCache(cacheDir);
	}

	public final String createFilePath(String key)
	{
		try
		{
			// URL-encoding turns any key into one file name, e.g. key "a/b c" becomes
			// cache_a%2Fb+c.
			return cacheDir.getAbsolutePath() + File.separator + "cache_" + URLEncoder.encode(key, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}

	public final boolean containsKey(String key)
	{
		return new File(createFilePath(key)).exists();
	}

	public final Bitmap get(String key)
	{
		File file = new File(createFilePath(key));
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/**
	 * 压缩写入文件；缓存超过maxBytes时删除最早的文件
	 */
	public final void put(String key, Bitmap bitmap)
	{
		try
		{
			FileOutputStream out = new FileOutputStream(createFilePath(key));
			bitmap.compress(compressFormat, compressQuality, out);
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		File[] files = cacheDir.listFiles(new CacheFileFilter());
		if (files == null)
		{
			return;
		}
		// Oldest first by modification time, so eviction removes the least recently written files.
		Arrays.sort(files, new Comparator<File>()
		{
			@Override
			public int compare(File a, File b)
			{
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		long total = 0;
		for (File file : files)
		{
			total += file.length();
		}
		// Deletes from the oldest until the running total fits; e.g. maxBytes 100 with files of
		// 40, 50 and 30 bytes, oldest first, totals 120, deletes the 40-byte file and stops at 80.
		for (int i = 0; total > maxBytes && i < files.length; i++)
		{
			total -= files[i].length();
			files[i].delete();
		}
	}
}
