/*
 * Shows a list of Topics records in an AdapterView, one row per topic with an icon, a title and a
 * brief. getView reuses a holder kept in each row's tag. It applies a cached icon, or shows the Jx
 * placeholder and fetches the icon, except while the inherited checked flag is set. onSizeChanged
 * fetches or applies icons for a range of on-screen rows without that check.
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
import com.uc.appstore.model.Topics;
import com.uc.appstore.utils.imageloader.DownloadAdapter;

import java.util.List;

public final class SubjectListAdapter extends DownloadAdapter {
    /**
     * Null until setItems runs; getCount reports 0 then, but getSubjectInfo, getView and
     * onSizeChanged index it without a null check.
     */
    List<Topics> items;

    public SubjectListAdapter(Context context, AdapterView adapterView, String str) {
        super(context, adapterView, str);
    }

    public final Topics getSubjectInfo(int i) {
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
        // g is the offset of the last visible row from the first; i=3 and i2=6 give g=3 and four
        // children.
        int g = i2 - i;
        for (int i3 = 0; i3 <= g; i3++) {
            childAt = getAdapterView().getChildAt(i3);
            i2 = 0;
            if (getAdapterView() instanceof ListView) {
                i2 = ((ListView) getAdapterView()).getHeaderViewsCount();
            }
            // Adapter position is the first visible position plus the child offset minus the
            // headers: i=3, i3=1 and no header give 4. g was taken earlier, so reusing i2 leaves
            // the loop bound unchanged.
            i2 = (i + i3) - i2;
            if (childAt != null && (imageView = (ImageView) childAt.findViewById(R.id.subject_icon)) != null) {
                String icon = this.items.get(i2).getIcon();
                fromCache = this.imageFetcher.getFromCache(icon);
                if (fromCache == null) {
                    this.imageFetcher.showJxLoading(imageView);
                    this.imageFetcher.loadImage(icon, imageView, i2);
                } else {
                    imageView.setImageBitmap(fromCache);
                }
            }
        }
    }

    public final void setItems(List list) {
        // The caller's list is kept as given, not copied.
        this.items = list;
    }

    @Override
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the position, not the Topics; getSubjectInfo returns the record.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        SubjectItemHolder subjectItemHolder;
        // A recycled row already holds its holder as a tag, so the view lookups run only when a
        // row is first inflated.
        if (view == null) {
            subjectItemHolder = new SubjectItemHolder(this);
            view = LayoutInflater.from(this.context).inflate(R.layout.item_subject, null);
            subjectItemHolder.icon = (ImageView) view.findViewById(R.id.subject_icon);
            subjectItemHolder.title = (TextView) view.findViewById(R.id.subject_title);
            subjectItemHolder.details = (TextView) view.findViewById(R.id.subject_details);
            view.setTag(subjectItemHolder);
        } else {
            subjectItemHolder = (SubjectItemHolder) view.getTag();
        }
        Bitmap fromCache;
        String icon = this.items.get(i).getIcon();
        fromCache = this.imageFetcher.getFromCache(icon);
        if (fromCache == null) {
            this.imageFetcher.showJxLoading(subjectItemHolder.icon);
            if (!this.checked) {
                this.imageFetcher.loadImage(icon, subjectItemHolder.icon, i);
            }
        } else {
            subjectItemHolder.icon.setImageBitmap(fromCache);
        }
        subjectItemHolder.title.setText(this.items.get(i).getTitle());
        // Both texts are reset on every call, so a recycled row never keeps the previous topic's
        // text.
        subjectItemHolder.details.setText(this.items.get(i).getBrief());
        return view;
    }
}
