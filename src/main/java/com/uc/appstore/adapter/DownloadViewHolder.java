/*
 * Holds the views of one download-manager row, created in DownloadAdapter.getView and kept as the
 * row's tag so recycled rows skip findViewById; the two progress bars are shown or hidden by
 * download state.
 */
package com.uc.appstore.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class DownloadViewHolder {

    ImageView iconView;

    TextView nameView;

    TextView statusView;

    TextView detailsView;

     View operateLayout;
     Button leftButton;
     Button rightButton;
     View leftLayout;
     View rightLayout;

    ProgressBar downloadProgress;
    ProgressBar pauseProgress;

    TextView percentView;

    final DownloadAdapter owner;

    DownloadViewHolder(DownloadAdapter owner) {
        super();
        this.owner = owner;

    }

}
