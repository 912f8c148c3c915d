/*
 * Pager adapter for an app's detail images. Each page inflates detail_image and fills its
 * ImageView from the fetcher's cache, or loads the URL after showing a loading placeholder. The
 * constructor also links the adapter to content changes: its observers either call the
 * RefreshListener or set the refreshed flag. Every live adapter is kept in the static instances
 * list. release reverses the registration and the list entry and shuts the loader down. Without
 * that call, the observers stay registered and the instance stays listed.
 */
package com.uc.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.uc.appstore.R;
import com.uc.appstore.ui.fragment.RefreshListener;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.download.ApkInfoColumns;
import com.uc.appstore.utils.download.DownloadingColumns;
import com.uc.appstore.utils.imageloader.ImageCache;
import com.uc.appstore.utils.imageloader.ImageWorker;
import com.uc.appstore.utils.imageloader.NetworkImageFetcher;

import java.util.ArrayList;
import java.util.List;

public final class DetailImagePagerAdapter extends PagerAdapter {
    /**
     * Created by the first constructor call and never reset to null; each constructor appends to
     * it, and release removes that entry.
     */
    public static List instances;
    Context context;
    /**
     * Set by DownloadingObserver, read through isRefreshed and reset by clearRefreshed.
     */
    boolean refreshed;
    private Object[] imageUrls;
    private boolean grouped;
    private ImageWorker imageLoader;
    private Handler handler;
    private ContentObserver[] observers;
    /**
     * Null until setListener runs; AppInsertObserver and RefreshHandler both skip the refresh
     * while it is null.
     */
    RefreshListener listener;

    public DetailImagePagerAdapter(Context context) {
        if (instances == null) {
            instances = new ArrayList();
        }
        this.context = context;
        // The context must be a FragmentActivity: it is cast to Activity for the screen size and
        // to FragmentActivity for the cache.
        int width = AppUtils.getScreenSize((Activity) this.context)[0];
        int height = AppUtils.getScreenSize((Activity) this.context)[1];
        this.imageLoader = NetworkImageFetcher.getInstance(this.context, width, height);
        this.imageLoader.setAdapter(this);
        this.imageLoader.initPhotoLoadingBitmap();
        this.imageLoader.initJxLoadingBitmap();
        this.imageLoader.setCache(ImageCache.getInstance((FragmentActivity) this.context, "icon", 0));
        // new Handler() binds to the constructing thread's Looper, so onChange runs there and that
        // thread needs a Looper. Downloaded and APK-info changes share AppInsertObserver;
        // downloading changes only set refreshed. release() unregisters all three.
        this.observers = new ContentObserver[] { new AppInsertObserver(this, new Handler()), new DownloadingObserver(this, new Handler()), new AppInsertObserver(this, new Handler()) };
        this.context.getContentResolver().registerContentObserver(DownloadingColumns.downloadedUri, true, this.observers[0]);
        this.context.getContentResolver().registerContentObserver(DownloadingColumns.downloadingUri, true, this.observers[1]);
        this.context.getContentResolver().registerContentObserver(ApkInfoColumns.contentUri, true, this.observers[2]);
        // Any message sent to this handler, whatever its content, calls listener.onRefresh.
        this.handler = new RefreshHandler(this);
        instances.add(this);
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        Bitmap fromCache;
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.detail_image, null);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.detail_imageview);
        // setImageUrls must run before pages are built; until then getCount is 0, so the pager
        // asks for no page.
        fromCache = this.imageLoader.getFromCache(this.imageUrls[i]);
        if (fromCache == null) {
            this.imageLoader.showJxLoading(imageView);
            this.imageLoader.loadImage(this.imageUrls[i], imageView, i);
        } else {
            ImageWorker.applyBitmap(imageView, fromCache);
        }
        viewGroup.addView(inflate);
        return inflate;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    public final void setListener(RefreshListener refreshListener) {
        this.listener = refreshListener;
    }

    public final void setGrouped(boolean z) {
        this.grouped = z;
    }

    public final void setImageUrls(String[] strArr) {
        this.imageUrls = strArr;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public final int getCount() {
        return this.imageUrls != null ? this.imageUrls.length : 0;
    }

    public final boolean isGrouped() {
        return this.grouped;
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final boolean isRefreshed() {
        return this.refreshed;
    }

    public final void clearRefreshed() {
        this.refreshed = false;
    }

    public final ImageWorker getImageLoader() {
        return this.imageLoader;
    }

    public final void pauseLoading() {
        if (this.imageLoader != null) {
            // Unlike release, this leaves the observers and the instances entry in place.
            this.imageLoader.clearPending();
        }
    }

    /**
     * Unlinks from instances, so shared lookups no longer see this adapter, and unregisters its
     * observers.
     */
    public final void release() {
        if (this.imageLoader != null) {
            this.imageLoader.shutdown();
        }
        // The constructor registered each of the three observers once, so each is unregistered
        // once here.
        for (ContentObserver observer : this.observers) {
            this.context.getContentResolver().unregisterContentObserver(observer);
        }
        if (instances != null) {
            instances.remove(this);
        }
    }

    public final void reregister() {
        // Points the loader back at this adapter, as the constructor did.
        this.imageLoader.setAdapter(this);
    }
}
