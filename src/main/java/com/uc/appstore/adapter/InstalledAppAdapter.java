/*
 * Lists apk-info rows with app_from_where = 0, leaving out this app's own package and ordered by
 * app_installed_data descending, and binds name, size, date, icon and an uninstall action per row.
 * Icons come from a thumbnail fetcher with its own icon cache, and its callbacks go to
 * IconLoadHandler. Each bind records its position in pendingPositions and may start an
 * UninstalledAppCleaner, at most one while cleaner is non-null. refresh requeries the same cursor
 * in place.
 */
package com.uc.appstore.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.uc.appstore.R;
import com.uc.appstore.utils.download.ApkInfoColumns;
import com.uc.appstore.utils.imageloader.ImageCache;
import com.uc.appstore.utils.imageloader.NetworkImageFetcher;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class InstalledAppAdapter extends com.uc.appstore.utils.imageloader.DownloadAdapter {


    /**
     * Single cursor over the listed rows, requeried in place by refresh.
     */
    Cursor installedCursor;
    Map appMap;
    protected PackageManager packageManager;
    /**
     * Positions collected by getView; startCleaner starts a cleaner only while this list is
     * non-empty, and the list is also the lock both methods hold.
     */
    List<Integer> pendingPositions;
    private View emptyView;
    UninstalledAppCleaner cleaner;

    private ItemMarker tabObserver;

    public InstalledAppAdapter(Context context, ListView listview,
 View emptyView, String icontype) {
        super(context, listview, icontype);


        pendingPositions = new ArrayList();
        // Replaces the superclass fetcher with a thumbnail instance. setAdapter, initFetcher and
        // setCache follow so that this new fetcher is the one configured.
        imageFetcher = NetworkImageFetcher.getThumbnailInstance(InstalledAppAdapter.context);
        imageFetcher.setAdapter(this);
        initFetcher();
        imageFetcher
                .setCache(ImageCache.getInstance((FragmentActivity) InstalledAppAdapter.context,
                        "icon", 100));
        this.emptyView = emptyView;
        packageManager = InstalledAppAdapter.context.getPackageManager();
        installedCursor = context.getContentResolver().query(
                ApkInfoColumns.contentUri,
                null,
                "app_from_where = 0 and app_package != \"" + context.getPackageName()
                        + "\"", null, "app_installed_data desc");

        // The callback goes on the thumbnail fetcher assigned above, not the superclass one.
        imageFetcher.setCallback(new IconLoadHandler(this));


    }

    @Override
    public final void refresh() {
        // deactivate and requery reload the same cursor object, then notifyDataSetChanged rebinds
        // the rows.
        installedCursor.deactivate();
        installedCursor.requery();
        notifyDataSetChanged();
    }

    @Override
    public final void onSizeChanged(int i, int j) {
        ImageView imageview = null;
        int k = 0;
        j -= i;
        Bitmap bitmap = null;
        String s = null;

        for (k = 0; k <= j; k++) {
            View view = getAdapterView().getChildAt(k);
            int position = i + k;
            String m = (new StringBuilder()).append("install adapter position:")
                    .append(getCount()).append("=======").append(position).toString();

            if (view != null) {
                imageview = (ImageView) view.findViewById(R.id.icon);
                if (imageview == null) {
                    continue;
                }


                installedCursor.moveToPosition(position);
                s = installedCursor.getString(4);
                bitmap = imageFetcher.getFromCache(s);
                if (bitmap == null) {
                    imageFetcher.showPhotoLoading(imageview);
                    imageFetcher.loadImage(s, imageview, position);
                } else {
                    imageview.setImageBitmap(bitmap);
                }
            }

        }
    }

    public final void setAppMap(Map map) {
        appMap = map;
    }

    /**
     * Starts at most one UninstalledAppCleaner, and only while positions are pending. No new task
     * starts while cleaner is non-null. getView holds the same lock, so the check and the add
     * cannot interleave.
     */
    final void startCleaner() {
        synchronized (pendingPositions) {
            if (cleaner == null && pendingPositions != null
                    && !pendingPositions.isEmpty()) {
                cleaner = new UninstalledAppCleaner(this);
                cleaner.execute(new Void[]{});
            }
        }
    }

    @Override
    public final int getCount() {
        // Each call also hides the empty view; a null cursor counts as zero rows.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        int i = 0;
        if (installedCursor == null) {
            i = 0;
        } else {
            i = installedCursor.getCount();
        }

        return i;
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {

        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {
        // Every bind adds its position, so the same position can appear many times. The nested
        // synchronized in startCleaner is allowed because Java locks are reentrant.
        synchronized (pendingPositions) {
            pendingPositions.add(Integer.valueOf(position));
            startCleaner();
        }

        ItemHolder ia = null;

        // New rows inflate item_installed and store an ItemHolder as the tag; recycled rows reuse
        // it.
        if (view == null) {
            ia = new ItemHolder(this);
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_installed, null);
            ia.icon = (ImageView) view.findViewById(R.id.icon);
            ia.name = (TextView) view.findViewById(R.id.app_name);
            ia.details = (TextView) view.findViewById(R.id.app_details);
            ia.uninstallView = (TextView) view
                    .findViewById(R.id.download_status_textview);
            ia.date = (TextView) view.findViewById(R.id.app_install_date);
            view.setTag(ia);
        } else {
            ia = (ItemHolder) view.getTag();
        }

        // A position the cursor cannot reach skips binding, and any exception while binding is
        // swallowed, so the view keeps what it showed before.
        try {
            if (installedCursor.moveToPosition(position)) {
                ia.name.setText(installedCursor.getString(2));
                String s = "B";
                // Column 7 is scaled as in DownloadAdapter: 3,500,000 becomes 3417.97 K, then 3.34
                // M.
                float f = installedCursor.getInt(7);
                if (f > 1024) {
                    f /= 1024;
                    s = "K";
                    if (f > 1024) {
                        f /= 1024;
                        s = "M";
                    }
                }
                DecimalFormat decimalformat = new DecimalFormat("#0.00 ");

                ia.details.setText((new StringBuilder())
                        .append(decimalformat.format(f)).append(s).toString());
                ia.date.setText(installedCursor.getString(5));
                // The column-3 value is tagged on uninstallView, and each bind gives it a new
                // AppItemClickListener.
                ia.uninstallView.setTag(R.string.app_name, installedCursor.getString(3));
                ia.uninstallView.setText(R.string.item_uninstall);
                ia.icon.setTag(Integer.valueOf(position));
                ia.uninstallView.setOnClickListener(new AppItemClickListener(this));

                String imageURL = installedCursor.getString(4);
                Bitmap bitmap = imageFetcher.getFromCache(imageURL);
                if (bitmap == null) {
                    imageFetcher.showPhotoLoading(ia.icon);

                    // When checked is true, no load starts and the placeholder stays.
                    if(!checked){
                        imageFetcher.loadImage(imageURL, ia.icon, position);
                    }
                } else {
                    ia.icon.setImageBitmap(bitmap);
                }
            }
        } catch (Exception e) {
        }

        return view;
    }

}
