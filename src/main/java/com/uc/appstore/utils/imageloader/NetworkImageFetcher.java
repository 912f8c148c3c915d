/*
 * Image worker whose decode step downloads a URL into a disk cache file and then decodes that
 * file. Three lazily created static instances hold separate queues, workers and adapters. Two of
 * them are 100x100 with ARGB conversion, and the third, from getInstance, keeps whatever size its
 * first caller gave and skips conversion. decodeBitmap passes the data string to downloadToFile.
 * That method returns a cached file at once, or downloads, re-encodes to PNG and stores the image,
 * and yields null on any failure.
 */
package com.uc.appstore.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.uc.appstore.utils.BitmapDiskCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkImageFetcher extends ResourceImageFetcher
{
	/**
	 * Created by getInstance with the first caller's width and height.
	 */
	private static NetworkImageFetcher cachedInstance;
	private static NetworkImageFetcher thumbnailInstance;
	private static NetworkImageFetcher defaultInstance;
	
	private NetworkImageFetcher(Context context, int width, int height)
	{
		super(context, width, height);
		
		// A missing connection is only logged; construction continues, and later downloads fail
		// into the IOException branch.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) 
		{
			Log.e("ImageFetcher", "checkConnection - no connection found");
		}
	}
	
	public static NetworkImageFetcher getDefaultInstance(Context context)
	{
		if (defaultInstance == null)
		{
			// Same settings as thumbnailInstance but a separate object, so setAdapter and
			// clearPending on one do not touch the other.
			defaultInstance = new NetworkImageFetcher(context, 100, 100);
			defaultInstance.setArgbConversion(true);
		}
		
		return defaultInstance;
	}
	
	/**
	 * Width and height apply only on the first call. For example, getInstance(ctx, 480, 800)
	 * followed by getInstance(ctx, 100, 100) returns the 480x800 fetcher both times.
	 */
	public static NetworkImageFetcher getInstance(Context context, int width, int height)
	{
		if (cachedInstance == null)
		{
			cachedInstance = new NetworkImageFetcher(context, width, height);
			cachedInstance.setArgbConversion(false);
		}

		return cachedInstance;
	}
	
	public static NetworkImageFetcher getThumbnailInstance(Context context)
	{
		if (thumbnailInstance == null)
		{
			thumbnailInstance = new NetworkImageFetcher(context, 100, 100);
			thumbnailInstance.setArgbConversion(true);
		}
		
		return thumbnailInstance;
	}
	
	@Override
	protected final Bitmap decodeBitmap(Object data)
	{
		// The string serves both as the disk cache key and as the download URL.
		String str = String.valueOf(data);
		File cacheFile = downloadToFile(context, str);
		
		if (cacheFile != null)
		{
			// decodeFile works on the stored file, so the parent's inSampleSize logic and
			// reqHeight are not applied here.
			return BitmapDiskCache.decodeFile(cacheFile.toString());
		}
		
		return null;
	}
	
	/**
	 * Returns the disk cache file for the url, downloading and storing the image first when it is not cached yet.
	 * Returns null when no disk cache is available or the download fails.
	 */
	private File downloadToFile(Context context, String data) 
	{
		File dataSource;
		
		// Downloads go to a separate "http" disk cache capped at 10485760 bytes (10 * 1024 *
		// 1024). Its version is this fetcher's width.
		final CacheCleaner cleaner = CacheCleaner.open(context, CacheCleaner.getDiskCacheDir(context, "http"), 10485760L, reqWidth);
		if (cleaner == null)
		{
			dataSource = null;
		}
		else
		{
			// The path is derived from the key before the lookup; for a cached key this path is
			// returned without any network access.
			dataSource = new File(cleaner.createFilePath(data));
			if (!cleaner.containsKey(data))
			{
				// Below FROYO (API 8) connection reuse is turned off process-wide through the
				// http.keepAlive property, which affects every HttpURLConnection, not only this
				// fetcher.
				boolean httpKeepAliveDisabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
				if (httpKeepAliveDisabled)
				{
					System.setProperty("http.keepAlive", "false");
				}
				
				HttpURLConnection urlConnection = null;
				boolean flagDownloaded = false;
				
				try 
				{
					urlConnection = (HttpURLConnection) new URL(data).openConnection();
					InputStream in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
					// decodeStream returns null for a response that is not a decodable image; then
					// nothing is written and flagDownloaded stays false.
					final Bitmap downloadedBitmap = BitmapFactory.decodeStream(in);

					if (downloadedBitmap != null)
					{
						FileOutputStream out = null;
						try 
						{
							// With conversion on, the stored file holds the ARGB_8888 copy; PNG is
							// lossless, so the quality argument 0 is ignored.
							final Bitmap finalBitmap = (argbConversion) ? BitmapDiskCache.copyWithConfig(downloadedBitmap, Bitmap.Config.ARGB_8888) : downloadedBitmap;
							out = new FileOutputStream(dataSource);
							// compress's return value alone decides success; a false return
							// deletes the file below.
							flagDownloaded = finalBitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
							out.flush();
							out.close();
						} 
						catch (FileNotFoundException e) 
						{
							// flagDownloaded is still false when opening the file fails, so the
							// delete below still runs.
							e.printStackTrace();
						} catch (IOException e) 
						{
							e.printStackTrace();
							flagDownloaded = false;
							try 
							{
								out.close();
							} 
							catch (IOException closeError) 
							{
							}
						}
						// A failed write leaves no partial file behind to be taken as cached.
						if (!flagDownloaded)
						{
							dataSource.delete();
						}
					}
				} 
				catch (final IOException e) 
				{
					Log.e("ImageFetcher", "Error in downloadBitmap - " + e);
				} 
				finally 
				{
					if (urlConnection != null) 
					{
						urlConnection.disconnect();
					}
				}
				// Any IOException, an undecodable response or a failed write ends here with null, so
				// callers only get a file after a successful decode and write.
				if (flagDownloaded)
				{
					return dataSource;
				}
				dataSource = null;
			}
		}
		// Holds the existing file when the key was already cached, or null when no disk cache
		// could be opened.
		return dataSource;
	}
}
