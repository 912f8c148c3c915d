/*
 * Handler created by every ImageWorker that turns messages carrying an ImageTask into callback
 * calls and view updates. Because it overrides dispatchMessage, posted Runnables and handleMessage
 * are bypassed, and only what and obj are read. Codes 0 and 1 are only forwarded to the callback.
 * Code 2 is forwarded and then applies the task's bitmap to its view. Code 3 goes to the callback
 * when one is set, and otherwise shows an error image. Unknown codes are ignored.
 */
package com.uc.appstore.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.uc.appstore.R;
import com.uc.appstore.adapter.DetailImagePagerAdapter;
import com.uc.appstore.adapter.SubjectListAdapter;

final class ResultHandler extends Handler
{
	final ImageWorker worker;
	
	ResultHandler(ImageWorker imageWorker)
	{
		super();
		worker = imageWorker;
	}

	@Override
	public final void dispatchMessage(Message msg)
	{
		final Bitmap bitmap;
		final ImageView imageView;
		final ImageTask task;

		task = (ImageTask)msg.obj;
		switch (msg.what)
		{
		case 0:
			if (worker.callback != null)
			{
				worker.callback.onResult(0, task);
			}
			break;
		case 1:
			if (worker.callback != null)
			{
				worker.callback.onResult(1, task);
			}
			break;
		case 2:
			if (worker.callback != null)
			{
				worker.callback.onResult(2, task);
			}
			
			// The callback receives the task even when it is null; only the view update needs it.
			if (task == null)
			{
				break;
			}
			imageView = task.imageView;
			bitmap = task.bitmap;
			if (bitmap == null || imageView == null)
			{
				break;
			}
			ImageWorker.applyBitmap(imageView, bitmap);
			break;
		// With a callback set, showing the failure is left to it. Otherwise the outcome depends on
		// the adapter: SubjectListAdapter and DetailImagePagerAdapter get img_jx_loading_error,
		// decoded afresh on each failure, and any other adapter gets the shared errorBitmap.
		case 3:
			if (worker.callback != null)
			{
				worker.callback.onResult(3, task);
			}
			else if (task != null)
			{
				imageView = task.imageView;
				// worker.adapter is whichever adapter last called setAdapter on this fetcher.
				Bitmap bmp = (worker.adapter instanceof SubjectListAdapter
						|| worker.adapter instanceof DetailImagePagerAdapter) 
						? BitmapFactory
							.decodeResource(
									worker.context.getResources(),
									R.drawable.img_jx_loading_error)
						: worker.errorBitmap;
				ImageWorker.applyBitmap(imageView, bmp);
			}
			break;
		default:
			break;
		}
		
	}
}
