package com.uc.appstore.adapter;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.uc.appstore.utils.BitmapDiskCache;
import com.uc.appstore.utils.imageloader.ImageLoadCallback;
import com.uc.appstore.utils.imageloader.ImageTask;
import com.uc.appstore.utils.imageloader.NetworkImageFetcher;

/**
 * Receives the image load results started by InstalledAppAdapter and draws into the ImageView
 * carried by each task.
 */
final class IconLoadHandler implements ImageLoadCallback
{
    final InstalledAppAdapter owner;

    IconLoadHandler(InstalledAppAdapter installedappadapter)
    {
        super();
        owner = installedappadapter;
    }

    @Override
    public final void onResult(int status, ImageTask imagetask)
    {
        // Status 2 applies the bitmap the task already carries. Status 3 reads the icon of an
        // installed app locally. Any other status does nothing.
        switch(status)
        {
        case 2:
            if(imagetask != null)
            {
                ImageView imageview = imagetask.imageView;
                Bitmap bitmap = imagetask.bitmap;
                if(bitmap != null && imageview != null)
                    NetworkImageFetcher.applyBitmap(imageview, bitmap);
            }
            break;
        case 3:
            // icon of an installed app: taken from the package manager and cached on disk
            if(imagetask != null)
            {
                ImageView iconView = imagetask.imageView;
                // For status 3 the task's position is the cursor row. If that row no longer
                // exists, nothing is drawn.
                if(owner.installedCursor.moveToPosition(imagetask.position))
                {
                    // Column 3 holds the package name and column 2 the disk-cache key for its
                    // icon.
                    String packageName = owner.installedCursor.getString(3);
                    String cacheKey = owner.installedCursor.getString(2);
                    try
                    {
                        ApplicationInfo applicationinfo = owner.context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
                        Drawable drawable = owner.packageManager.getApplicationIcon(applicationinfo);
                        // The icon may be any Drawable (adaptive icons are not BitmapDrawable), so
                        // it is drawn into a bitmap of its own size for the cache.
                        Bitmap iconBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        drawable.setBounds(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
                        drawable.draw(new Canvas(iconBitmap));
                        BitmapDiskCache.save(owner.context, iconBitmap, cacheKey);
                        iconView.setBackgroundDrawable(drawable);
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
            }
            break;
        default:
            break;
        }
    }
}
