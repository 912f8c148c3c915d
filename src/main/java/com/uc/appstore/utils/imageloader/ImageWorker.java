package com.uc.appstore.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.uc.appstore.R;
import com.uc.appstore.utils.BitmapDiskCache;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an ImageView. It handles things like using a
 * memory and disk cache, running the work in a background thread and setting a placeholder image. 
 */
public abstract class ImageWorker
{
	protected Object adapter;
	private Bitmap photoLoadingBitmap;
	private Bitmap jxLoadingBitmap;
	ImageLoadCallback callback;
	/**
	 * true代表需要转换格式，false代表不转换
	 * @Fields argbConversion
	 */
	protected boolean argbConversion;
	ImageCache cache;
	/**
	 * Static: every new worker replaces the context used by all workers.
	 */
	protected static Context context;
	BlockingQueue<ImageTask> pendingTasks;
	protected Handler uiHandler;

	public int taskCount;
	public ImageTask currentTask;
	/**
	 * errorBitmap 绑定drawable中的图片
	 * @Fields errorBitmap
	 */
	Bitmap errorBitmap;
	/**
	 * 可用于启动工作任务的线程总数
	 * @Fields maxWorkers
	 */
	private int maxWorkers;
	/**
	 * 工作线程集合
	 * @Fields workers
	 */
	private List workers;

	public static void applyBitmap(final ImageView imageView, final Bitmap bitmap)
	{
		// The background is removed first so a placeholder background does not show around the
		// bitmap.
		imageView.setBackgroundDrawable(null);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Subclasses should override this to define any processing work that must
	 * happen to produce the final bitmap.
	 */
	protected abstract Bitmap decodeBitmap(Object obj);

	/**
	 * Queues a load of the image specified by the data parameter into an ImageView and starts
	 * another worker thread while fewer than the maximum number are running.
	 *
	 * @param data     The URL of the image to download.
	 * @param imageView The ImageView to bind the downloaded image to.
	 * @param position The list position stored with the task.
	 */
	public final void loadImage(final Object data, final ImageView imageView, int position)
	{
		final ImageTask task = new ImageTask(this);
		task.data = data;
		task.imageView = imageView;
		task.position = position;
		task.height = 0;
		// The task is queued before any thread starts; at most maxWorkers (5) threads are created,
		// and the list only empties in shutdown.
		pendingTasks.add(task);
		if (maxWorkers > workers.size())
		{
			WorkerThread worker = new WorkerThread(this);
			workers.add(worker);
			worker.start();
		}

	}

	/**
	 * Set to true if bitmaps are converted to ARGB_8888.
	 */
	public final void setArgbConversion(boolean argbConversion)
	{
		this.argbConversion = argbConversion;
	}

	public final void setCache(ImageCache imageCache)
	{
		this.cache = imageCache;
	}

	/**
	 * Shows the photo loading bitmap in the given image view.
	 * @param photoImgView 
	 */
	public final void showPhotoLoading(ImageView photoImgView)
	{
		applyBitmap(photoImgView, photoLoadingBitmap);
	}
	
	public final void initPhotoLoadingBitmap()
	{
		if (photoLoadingBitmap == null)
		{
			photoLoadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_photo_loading);
		}
	}

	/**
	 * Shows the jx loading bitmap in the given image view.
	 * @param jxImgView
	 */
	public final void showJxLoading(ImageView jxImgView)
	{
		applyBitmap(jxImgView, jxLoadingBitmap);
	}
	
	public final void initJxLoadingBitmap()
	{
		// Reads argbConversion once at first call; changing it later does not rebuild the bitmap.
		if (jxLoadingBitmap == null)
		{
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_jx_loading);
			if (argbConversion)
			{
				jxLoadingBitmap = BitmapDiskCache.copyWithConfig(bitmap, Bitmap.Config.ARGB_8888);
			}
			else
			{
				jxLoadingBitmap = bitmap;
			}
		}
	}

	public final void setCallback(ImageLoadCallback callback)
	{
		this.callback = callback;
	}
	
	public final Bitmap getFromCache(Object data)
	{
		final String key = String.valueOf(data);
		// Memory only; a worker without a cache always returns null.
		return (cache != null) ? cache.get(key) : null;
	}
	
	public final void initErrorBitmap()
	{
		if (errorBitmap == null)
		{
			errorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_photo_loading_error);
		}
	}
	
	public final void setAdapter(Object adapter)
	{
		this.adapter = adapter;
	}
	
	public final void clearPending()
	{
		pendingTasks.clear();
	}
	
	public final void shutdown()
	{
		// The cache must have been set by setCache before shutdown.
		cache.clear();
		pendingTasks.clear();
		workers.clear();
	}
	
	protected ImageWorker(Context context)
	{
		super();
		pendingTasks = new LinkedBlockingQueue<ImageTask>();
		taskCount = 0;
		maxWorkers = 5;
		workers = new Vector();
		
		// Results are delivered on the looper of the thread that built the worker.
		uiHandler = new ResultHandler(this);
		this.context = context;
	}
}
