/*
 * Shows a list of Category records in an AdapterView, one row per category with an icon, a name
 * and a count. getView builds each row through a holder kept in the row's tag. It takes icons from
 * the inherited imageFetcher's cache, or shows a photo placeholder and fetches the icon. While the
 * inherited checked flag is set, getView fetches nothing and leaves the placeholders.
 * onSizeChanged fetches or applies icons for a range of on-screen rows without that check.
 */
package com.uc.appstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.uc.appstore.R;
import com.uc.appstore.model.Category;
import com.uc.appstore.utils.imageloader.DownloadAdapter;

import java.util.List;

public final class AppListAdapter extends DownloadAdapter {
    /**
     * Stays null until setItems runs; getCount reports 0 then, but getAppInfo, clearItems, getView
     * and onSizeChanged all index it without a null check.
     */
    List<Category> items;

    public AppListAdapter(Context context, AdapterView adapterView, String str) {
        super(context, adapterView, str);
    }

    public final Category getAppInfo(int i) {
        return this.items.get(i);
    }

    @Override
    public final void refresh() {
    }

    // Loads the icons of the visible rows from position i to i2.
    @Override
    public final void onSizeChanged(int i, int i2) {
        View childAt;
        ImageView imageView;
        Bitmap fromCache;
        // g is the offset of the last visible row from the first: i=5 and i2=9 give g=4, so the
        // loop visits children 0 to 4.
        int g = i2 - i;
        for (int i3 = 0; i3 <= g; i3++) {
            childAt = getAdapterView().getChildAt(i3);
            i2 = 0;
            if (getAdapterView() instanceof ListView) {
                i2 = ((ListView) getAdapterView()).getHeaderViewsCount();
            }
            // Adapter position is the first visible position plus the child offset minus the
            // header count, so i=5, i3=2 and one header give 6. g was computed earlier, so reusing
            // i2 here leaves the loop bound unchanged.
            i2 = (i + i3) - i2;
            if (childAt != null && (imageView = (ImageView) childAt.findViewById(R.id.icon)) != null) {
                String icon = this.items.get(i2).getIcon();
                fromCache = this.imageFetcher.getFromCache(icon);
                if (fromCache == null) {
                    this.imageFetcher.showPhotoLoading(imageView);
                    this.imageFetcher.loadImage(icon, imageView, i2);
                } else {
                    imageView.setImageBitmap(fromCache);
                }
            }
        }
    }

    public final void setItems(List list) {
        // The list is stored as given, so clearItems also empties the caller's list.
        this.items = list;
    }

    public final void clearItems() {
        this.items.clear();
    }

    // Lets getView load icons again and collapses any selected row, as after a reload.
    public final void reset() {
        setChecked(false);
        clearSelection();
    }

    @Override
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the position itself, not the Category; getAppInfo returns the record.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        AppItemHolder appItemHolder;
        // A recycled row already carries its holder as a tag, so the findViewById lookups run only
        // when a row is first inflated.
        if (view == null) {
            appItemHolder = new AppItemHolder(this);
            view = LayoutInflater.from(this.context).inflate(R.layout.item_software, null);
            appItemHolder.icon = (ImageView) view.findViewById(R.id.icon);
            appItemHolder.title = (TextView) view.findViewById(R.id.app_name);
            appItemHolder.details = (TextView) view.findViewById(R.id.app_details);
            view.setTag(appItemHolder);
        } else {
            appItemHolder = (AppItemHolder) view.getTag();
        }
        Bitmap fromCache;
        String icon = this.items.get(i).getIcon();
        fromCache = this.imageFetcher.getFromCache(icon);
        if (fromCache == null) {
            this.imageFetcher.showPhotoLoading(appItemHolder.icon);
            if (!this.checked) {
                this.imageFetcher.loadImage(icon, appItemHolder.icon, i);
            }
        } else {
            appItemHolder.icon.setImageBitmap(fromCache);
        }
        appItemHolder.title.setText(this.items.get(i).getCategory());
        // The count is followed directly by the app_num string; for example, 12 is shown as 12
        // with that text appended.
        appItemHolder.details.setText(this.items.get(i).getNum() + this.context.getString(R.string.app_num));
        return view;
    }
}
