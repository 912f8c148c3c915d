package com.uc.appstore.utils.imageloader;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts a file by its name alone; dir is never read, so any name beginning with cache_ matches,
 * whatever folder it sits in.
 */
final class CacheFileFilter implements FilenameFilter
{
	/**
	 * Create the filter.
	 */
	CacheFileFilter()
	{
		super();
	}

	/**
	 * Determine if a file matches the cache file prefix filter.
	 * @param dir the directory where the file is located.
	 * @param filename the name of the file being tested.
	 * @return true if the file is a disk cache file, otherwise false.
	 */
	@Override
	public final boolean accept(File dir, String filename)
	{
		return filename.startsWith("cache_");
	}
}
