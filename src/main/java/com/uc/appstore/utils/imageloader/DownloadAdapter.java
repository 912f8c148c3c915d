/*
 * Abstract base list adapter for the download screens. Each constructor does four things in turn:
 * it writes its context into a static field shared by all adapters and observers, and adds itself
 * to the static adapters list. It then binds the shared default NetworkImageFetcher and the
 * application-wide image cache. Finally it registers three content observers. Content changes
 * reach subclasses along two routes: AppInfoObserver and DownloadHandler call refresh, while
 * DownloadingObserver only raises the downloading flag, which isDownloading reads and
 * resetDownloading clears. destroy undoes the list entry and the observer registrations.
 */
package com.uc.appstore.utils.imageloader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.uc.appstore.utils.download.ApkInfoColumns;
import com.uc.appstore.utils.download.DownloadManager;
import com.uc.appstore.utils.download.DownloadingColumns;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：下载管理适配器基类
 */
public abstract class DownloadAdapter extends BaseAdapter
{
	/**
	 * Static, so each constructor overwrites it; observers and handlers use the context of the
	 * most recently built adapter.
	 */
	public static Context context;
	/**
	 * Keys are positions and values are Booleans; toggleSelection keeps at most one entry and
	 * needs the map non-null.
	 */
	protected Map selectionMap;
	protected Map valueMap;
	public String label;
	private Handler handler;
	private AdapterView adapterView;
	protected boolean checked;
	public DownloadManager downloadManager;
	protected boolean running;
	public NetworkImageFetcher imageFetcher;
	protected boolean downloading;
	public static List adapters = new ArrayList();
	/**
	 * Kept so destroy can unregister exactly the observers this instance registered.
	 */
	private List<ContentObserver> observers = new ArrayList<ContentObserver>();
	
	public DownloadAdapter(Context context, AdapterView adapterView, String label)
	{
		this.label = label;
		DownloadAdapter.context = context;
		adapters.add(this);
		this.adapterView = adapterView;
		downloadManager = DownloadManager.getInstance(DownloadAdapter.context);
		// All adapters share one default fetcher; setAdapter makes the most recently built or
		// registered adapter the one ResultHandler checks.
		imageFetcher = NetworkImageFetcher.getDefaultInstance(DownloadAdapter.context);
		imageFetcher.setAdapter(this);
		initFetcher();
		// The cast requires the context to be a FragmentActivity. getInstance returns the cache
		// the application already holds, so the name and version 100 matter only when no cache
		// exists yet.
		imageFetcher.setCache(ImageCache.getInstance((FragmentActivity)DownloadAdapter.context, "icon", 100));
		// Called from the constructor, so a subclass override runs before the subclass's own field
		// initializers and constructor body.
		registerObservers();
		// Handler() binds to the constructing thread's looper, so messages sent to getHandler run
		// refresh on that thread.
		handler = new DownloadHandler(this);
	}
	
	public static void init()
	{
		
	}
	
	/**
	 * shutdown clears the shared fetcher's pending tasks and the application-wide image cache, so
	 * every other adapter loses them too. The observers this adapter registered are unregistered.
	 */
	public final void destroy()
	{
		clearFetcher();
		adapters.remove(this);
		for (int i = 0; i < observers.size(); i++)
		{
			context.getContentResolver().unregisterContentObserver(observers.get(i));
		}
		observers.clear();
	}
	
	public final void registerFetcher()
	{
		imageFetcher.setAdapter(this);
	}
	
	public abstract void refresh();
	public abstract void onSizeChanged(int w, int h);
	
	public final void toggleSelection(int position, boolean value)
	{
		// If the position is already selected true, clearing deselects it; otherwise it becomes
		// the only entry. Example: with {3: true}, toggling 3 leaves the map empty, and toggling 5
		// gives {5: value}.
		if (selectionMap.get(position) != null && ((Boolean)selectionMap.get(position)).booleanValue())
		{
			selectionMap.clear();
		}
		else
		{
			selectionMap.clear();
			selectionMap.put(position, value);
		}
		
		notifyDataSetChanged();
	}
	
	public final void setAdapterView(AdapterView adapterView)
	{
		this.adapterView = adapterView;
	}
	
	/**
	 * Pairs keys and values by index over the length of values, so keys needs at least that many
	 * entries; earlier contents are discarded.
	 */
	public final void fillValueMap(List keys, List values)
	{
		valueMap.clear();
		for (int i = 0; i < values.size(); i++)
		{
			valueMap.put(keys.get(i), values.get(i));
		}
	}
	
	public final void setRunning(boolean isRunning)
	{
		running = isRunning;
	}
	
	public final void setChecked(boolean isChecked)
	{
		checked = isChecked;
	}
	
	/**
	 * Each observer gets its own Handler on the calling thread. With notifyForDescendants set to
	 * true, changes under each URI are reported too.
	 */
	protected void registerObservers()
	{
		ContentResolver contentResolver = context.getContentResolver();
		ContentObserver observer = new AppInfoObserver(this, new Handler());
		contentResolver.registerContentObserver(DownloadingColumns.downloadedUri, true, observer);
		observers.add(observer);
		observer = new DownloadingObserver(this, new Handler());
		contentResolver.registerContentObserver(DownloadingColumns.downloadingUri, true, observer);
		observers.add(observer);
		observer = new AppInfoObserver(this, new Handler());
		contentResolver.registerContentObserver(ApkInfoColumns.contentUri, true, observer);
		observers.add(observer);
	}

	/**
	 * Only queued tasks are dropped; the cache and worker list stay intact.
	 */
	public void cancelLoads()
	{
		if (imageFetcher != null)
		{
			imageFetcher.clearPending();
		}
	}
	
	public final NetworkImageFetcher getImageFetcher()
	{
		return imageFetcher;
	}
	
	public final Handler getHandler()
	{
		return handler;
	}
	
	public final boolean isDownloading()
	{
		return downloading;
	}
	
	public final void resetDownloading()
	{
		downloading = false;
	}
	
	public final boolean isRunning()
	{
		return running;
	}
	
	public final void clearSelection()
	{
		if (selectionMap != null)
		{
			selectionMap.clear();
		}
	}
	
	/**
	 * Each init method decodes only while its bitmap is null, so repeated construction decodes
	 * each bitmap once per fetcher.
	 */
	public final void initFetcher()
	{
		imageFetcher.initPhotoLoadingBitmap();
		imageFetcher.initJxLoadingBitmap();
		imageFetcher.initErrorBitmap();
	}
	
	public final AdapterView getAdapterView()
	{
		return adapterView;
	}
	
	public final void clearFetcher()
	{
		if (imageFetcher != null)
		{
			imageFetcher.shutdown();
		}
	}
}
