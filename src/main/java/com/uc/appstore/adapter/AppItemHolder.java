/*
 * Caches the three views of one category row so AppListAdapter.getView finds them through the
 * row's tag.
 */
package com.uc.appstore.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class AppItemHolder {
    final AppListAdapter adapter;
    ImageView icon;
    TextView title;
    TextView details;

    public AppItemHolder(AppListAdapter appListAdapter) {
        this.adapter = appListAdapter;
    }
}
