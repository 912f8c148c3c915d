/*
 * Pager adapter for banner pages. Each page is a PagerImageView with its index as the tag, and its
 * image URL comes from the Slider list or from a plain URL array. An image is taken from the
 * fetcher's cache, or a loading placeholder is shown while it is fetched. Every page shares one
 * click listener plus whatever scroll and touch listeners are set when the page is built, so
 * setAdapterListener and setPagerListener must run before pages exist to reach them. The page
 * count follows the URL array, not the Slider list.
 */
package com.uc.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.uc.appstore.model.Slider;
import com.uc.appstore.model.Topics;
import com.uc.appstore.ui.fragment.SelectionListener;
import com.uc.appstore.ui.widget.PagerImageView;
import com.uc.appstore.ui.widget.TouchStateListener;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.imageloader.ImageCache;
import com.uc.appstore.utils.imageloader.ImageWorker;
import com.uc.appstore.utils.imageloader.NetworkImageFetcher;

import java.util.ArrayList;
import java.util.List;

public final class BannerPagerAdapter extends PagerAdapter {
    /**
     * These are static, so they outlive the adapter; BannerClickListener writes both on a topic
     * click.
     */
    public static Topics currentSubject;
    public static boolean autoScroll;
    List<Slider> banners;
    private int position;
    private Object[] imageUrls;
    private TouchStateListener pagerListener;
    private SelectionListener adapterListener;
    private List clickables = new ArrayList();
    private ImageWorker imageLoader;
    View.OnClickListener clickListener = new BannerClickListener(this);
    Context context;

    public BannerPagerAdapter(Context context) {
        this.context = context;
        // The context must be a FragmentActivity, since it is cast to Activity here and to
        // FragmentActivity for the cache.
        int width = AppUtils.getScreenSize((Activity) this.context)[0];
        int height = AppUtils.getScreenSize((Activity) this.context)[1];
        this.imageLoader = NetworkImageFetcher.getInstance(this.context, width, height);
        this.imageLoader.setAdapter(this);
        this.imageLoader.initPhotoLoadingBitmap();
        this.imageLoader.initJxLoadingBitmap();
        this.imageLoader.setCache(ImageCache.getInstance((FragmentActivity) this.context, "icon", 0));
    }

    public final Slider getBanner(int i) {
        // Returns null for an index outside the URL array; the bound is getCount, not
        // banners.size().
        return (i < 0 || i >= getCount()) ? null : this.banners.get(i);
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        Bitmap fromCache;
        PagerImageView pagerImageView = new PagerImageView(this.context);
        pagerImageView.setTag(Integer.valueOf(i));
        // MATCH_PARENT for both sides; FIT_XY stretches the image to fill it.
        pagerImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pagerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.position = i;
        pagerImageView.setOnClickListener(this.clickListener);
        pagerImageView.setScrollListener(this.adapterListener);
        pagerImageView.setTouchStateListener(this.pagerListener);
        fromCache = this.imageLoader.getFromCache(this.imageUrls[i]);
        if (fromCache == null) {
            this.imageLoader.showJxLoading(pagerImageView);
            this.imageLoader.loadImage(this.imageUrls[i], pagerImageView, i);
        } else {
            ImageWorker.applyBitmap(pagerImageView, fromCache);
        }
        viewGroup.addView(pagerImageView);
        // The view itself is the page key, which isViewFromObject compares by identity.
        return pagerImageView;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    public final void setAdapterListener(SelectionListener selectionListener) {
        this.adapterListener = selectionListener;
    }

    public final void setPagerListener(TouchStateListener touchStateListener) {
        this.pagerListener = touchStateListener;
    }

    public final void setBanners(List list) {
        this.banners = list;
        // Each Slider's slide image URL goes at the same index, so three sliders give three URLs
        // and getCount returns 3.
        Object[] objArr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            objArr[i] = ((Slider) list.get(i)).getSlideImg();
        }
        this.imageUrls = objArr;
    }

    public final void setImageUrls(String[] strArr) {
        // Replaces only the URLs and leaves banners unchanged; getCount and getBanner's bound now
        // follow this array.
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
}
