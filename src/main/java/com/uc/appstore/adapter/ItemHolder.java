/*
 * Groups the image and text views of one row with the InstalledAppAdapter that owns them.
 */
package com.uc.appstore.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemHolder {
    final InstalledAppAdapter adapter;
    ImageView icon;
    TextView name;
    TextView details;
    TextView uninstallView;
    TextView date;

    ItemHolder(InstalledAppAdapter installedAppAdapter) {
        this.adapter = installedAppAdapter;
    }
}
