/*
 * Backs the download manager list with two cursors shown back to back: downloading rows first,
 * then downloaded rows, each ordered by _id descending. getView maps a list position onto one
 * cursor and a row within it, binds icon, name, sizes and progress, and picks button texts and
 * click listeners from the row's state column. Clicks go to shared DeleteButtonListener,
 * LeftButtonListener and RightButtonListener instances, which read the app id and cursor index
 * from view tags and call refresh to requery both cursors. Selection lives in selectionMap, keyed
 * by combined list position.
 */
package com.uc.appstore.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uc.appstore.R;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.ui.TabChangeListener;
import com.uc.appstore.ui.fragment.DownloadManagerFragment;
import com.uc.appstore.ui.fragment.ManagerTabFragment;
import com.uc.appstore.utils.download.DownloadingColumns;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public final class DownloadAdapter extends com.uc.appstore.utils.imageloader.DownloadAdapter {

	/**
	 * Both cursors stay open for the adapter's life and are requeried in place by refresh rather
	 * than replaced.
	 */
	Cursor cursors[];

	private TabChangeListener countListener;
	private View.OnClickListener rightClickListener;
	private View.OnClickListener leftClickListener;
	private View.OnClickListener deleteClickListener;
	private View emptyView;

	/**
	 * The listeners are built once and shared by every row; per-row data reaches them through view
	 * tags, not listener fields.
	 */
	public DownloadAdapter(Context context, ListView parent, View emptyView,
			String icontype) {
		super(context, parent, icontype);

		// Index 0 is downloading and 1 is downloaded. getView, onSizeChanged and the index tag read
		// by DeleteButtonListener all rely on this order.
		cursors = new Cursor[2];
		this.emptyView = emptyView;
		valueMap = new HashMap<String, String>();
		selectionMap = new HashMap<Integer, Boolean>();
		rightClickListener = new RightButtonListener(this);
		leftClickListener = new LeftButtonListener(this);
		deleteClickListener = new DeleteButtonListener(this);

		// No selection is passed, so every row of each table is listed.
		cursors[0] = DownloadAdapter.context.getContentResolver().query(
				DownloadingColumns.downloadingUri, null, null, null,
				"_id desc");
		cursors[1] = DownloadAdapter.context.getContentResolver().query(
				DownloadingColumns.downloadedUri, null, null, null,
				"_id desc");
	}

	/**
	 * Cancel/pause pair used for states 0, 5 and 1: left deletes, right goes to
	 * RightButtonListener. Buttons and their surrounding layouts get the same listener, so a tap
	 * anywhere in either area acts the same.
	 */
	private void setCancelPauseButtons(DownloadViewHolder holder){
		holder.leftButton.setText(R.string.item_operate_cancel);
		holder.rightButton.setText(R.string.item_operate_pause);
		holder.leftButton.setOnClickListener(deleteClickListener);
		holder.rightButton.setOnClickListener(rightClickListener);
		holder.leftLayout.setOnClickListener(deleteClickListener);
		holder.rightLayout.setOnClickListener(rightClickListener);		
	}

	@Override
	public final void refresh() {
		// deactivate then requery reloads each cursor object in place, so code holding cursors[0],
		// such as DeleteButtonListener, keeps a valid reference; notifyDataSetChanged then rebinds
		// the rows.
		cursors[0].deactivate();
		cursors[0].requery();
		cursors[1].deactivate();
		cursors[1].requery();
		notifyDataSetChanged();
	}

	@Override
	public final void onSizeChanged(int i, int j) {
		ImageView imageview = null;
		j -= i;
		Bitmap bitmap = null;
		for (int k = 0; k <= j; k++) {
			View view = getAdapterView().getChildAt(k);
			int position = i + k;
			int l;
			if (view != null) {
				imageview = (ImageView) view.findViewById(R.id.icon);
				// Same split as getView: positions at or past the downloading count belong to the
				// downloaded cursor, shifted down by that count; column 9 is the icon URL.
				if (position >= cursors[0].getCount()) {
					l = 1;
				} else {
					l = 0;
				}
				if (l == 1) {
					position -= cursors[0].getCount();
				}
				cursors[l].moveToPosition(position);

				String s = cursors[l].getString(9);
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

	public final void setCountListener(TabChangeListener listener) {
		countListener = listener;
	}

	/**
	 * Clears this adapter's selection and that of tab 1 of the ManagerTabFragment; any failure to
	 * find or cast that tab, such as a context that is not a FragmentActivity, is ignored.
	 */
	protected final void refreshManagerTab() {
		clearSelection();
		try {
			ManagerTabFragment manage = (ManagerTabFragment) ((FragmentActivity) DownloadAdapter.context)
					.getSupportFragmentManager().findFragmentByTag("ManagerTabFragment");
			DownloadManagerFragment fragment = (DownloadManagerFragment) manage
					.getTabFragments()[1];
			fragment.clearSelection();
		} catch (Exception e) {
		}
	}

	@Override
	public final int getCount() {
		// Every count request also hides the empty view and reports the total to countListener.
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		// The total is downloading plus downloaded rows; 2 and 5 give 7.
		int i = cursors[0].getCount() + cursors[1].getCount();
		if (countListener != null) {
			countListener.onPageSelected(i);
		}

		return i;
	}

	@Override
	public final Object getItem(int i) {
		// Rows expose no item or id; getView reads data straight from the cursors.
		return null;
	}

	@Override
	public final long getItemId(int i) {
		return 0L;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		DownloadViewHolder dh;
		// New rows inflate item_download_manager and store a DownloadViewHolder as the view's tag;
		// recycled rows reuse it.
		if (view == null) {
			dh = new DownloadViewHolder(this);
			view = LayoutInflater.from(context).inflate(
					R.layout.item_download_manager, null);
			dh.iconView = ((ImageView) view.findViewById(R.id.icon));
			dh.nameView = ((TextView) view.findViewById(R.id.app_name));
			dh.detailsView = ((TextView) view.findViewById(R.id.app_details));
			dh.statusView = (TextView) view
					.findViewById(R.id.download_status_textview);
			dh.downloadProgress = (ProgressBar) view
					.findViewById(R.id.progressbar_downloading);
			dh.pauseProgress = (ProgressBar) view
					.findViewById(R.id.progressbar_pause);
			dh.operateLayout = view.findViewById(R.id.download_operate_layout);
			dh.leftButton = (Button) view
					.findViewById(R.id.listitem_button_left);
			dh.rightButton = (Button) view
					.findViewById(R.id.listitem_button_right);
			dh.leftLayout = view.findViewById(R.id.listitem_layout_left);
			dh.rightLayout = view.findViewById(R.id.listitem_layout_right);
			dh.percentView = (TextView) view.findViewById(R.id.app_download_p);
			view.setTag(dh);
		} else {
			dh = (DownloadViewHolder) view.getTag();
		}

		// operateLayout shows only for positions marked true in selectionMap; a missing key counts
		// as not selected.
		if (Boolean.TRUE.equals(selectionMap.get(i))) {
			dh.operateLayout.setVisibility(View.VISIBLE);
		} else {
			dh.operateLayout.setVisibility(View.GONE);
		}

		// j selects the cursor: 0 = downloading, 1 = downloaded
		int j;
		int childPosition;
		// With 3 downloading rows, list position 4 maps to downloaded row 1, and position 2 maps
		// to downloading row 2.
		if (i >= cursors[0].getCount()) {
			j = 1;
			childPosition = i - cursors[0].getCount();
		} else {
			j = 0;
			childPosition = i;
		}

		cursors[j].moveToPosition(childPosition);

		String iconUrl = cursors[j].getString(9);
		Bitmap bitmap = imageFetcher.getFromCache(iconUrl);
		if (bitmap == null) {
			imageFetcher.showPhotoLoading(dh.iconView);
            // When the inherited checked flag is true, only the loading placeholder is shown and
            // no load starts here.
            if(!checked){
                imageFetcher.loadImage(iconUrl, dh.iconView, i);
            }

		} else {
			dh.iconView.setImageBitmap(bitmap);
		}
		dh.nameView.setText(AppDetails.trimTitle(cursors[j]
				.getString(1)));

		String sizeUnit = "B";

		// Column 4 is the total size; it is divided by 1024 at most twice: 5,000,000 becomes
		// 4882.81 K, then 4.77 M, formatted as "4.77 M". Values of 1024 or less stay in B.
		float f = cursors[j].getInt(4);

		if (f > 1024) {
			f /= 1024;
			sizeUnit = "K";
			if (f > 1024) {
				f /= 1024;
				sizeUnit = "M";
			}
		}

		DecimalFormat decimalformat = new DecimalFormat("#0.00 ");
		String totalSize = decimalformat.format(f) + sizeUnit;

		ArrayList<String> childInfo = new ArrayList<String>();
		// childInfo stores the cursor index and the column-8 value as strings under the
		// download_child_array tag.
		childInfo.add((new StringBuilder()).append(j).toString());
		childInfo.add((new StringBuilder()).append(
				cursors[j].getInt(8)).toString());

		view.setTag(R.string.download_child_array, childInfo);

		// Column 11 is the app id; every clickable view is tagged with it and with j, so the
		// shared listeners know which row and which table to act on.
		String appId = cursors[j].getString(11);
		dh.statusView.setTag(R.string.app_name, appId);

		dh.leftButton.setTag(R.string.app_name, appId);
		dh.leftButton.setTag(R.string.item_operate_cancel, j);
		dh.rightButton.setTag(R.string.app_name, appId);
		dh.rightButton.setTag(R.string.item_operate_cancel, j);
		if (dh.leftLayout != null) {
			dh.leftLayout.setTag(R.string.app_name, appId);
			dh.leftLayout.setTag(R.string.item_operate_cancel, j);
			dh.rightLayout.setTag(R.string.app_name, appId);
			dh.rightLayout.setTag(R.string.item_operate_cancel, j);
		}

		// Only downloading rows show a size pair and percent; column 5 = 512,000 and column 4 =
		// 2,048,000 show "500.00 K/1.95 M" and 25%.
		if (j == 0) {
			int k = cursors[j].getInt(5);
			String currentUnit = "B";
			f = k;
			if (f > 1024) {
				f /= 1024;
				currentUnit = "K";
				if (f > 1024) {
					f /= 1024;
					currentUnit = "M";
				}
			}

			String currentSize = decimalformat.format(f) + currentUnit;

			dh.detailsView.setText((new StringBuilder()).append(currentSize)
					.append("/").append(totalSize).toString());

			dh.statusView.setOnClickListener(rightClickListener);
			dh.downloadProgress.setMax(cursors[j].getInt(4));
			dh.downloadProgress.setProgress(cursors[j].getInt(5));
			dh.pauseProgress.setMax(cursors[j].getInt(4));
			dh.pauseProgress.setProgress(cursors[j].getInt(5));

			double p;
			// A zero max would divide by zero, so the percent is set to 0 instead.
			if (dh.pauseProgress.getMax() == 0) {
				p = 0;
			} else {
				p = (double) dh.pauseProgress.getProgress()
						/ dh.pauseProgress.getMax();
			}
			DecimalFormat df = new DecimalFormat("#.##%");
			String percent = df.format(p);
			dh.percentView.setText(String.valueOf(percent));
			dh.percentView.setVisibility(View.VISIBLE);

		} else {
			// Downloaded rows hide both bars and the percent text, and statusView opens the file
			// through LeftButtonListener.
			dh.statusView.setText(R.string.download_open);
			dh.statusView.setOnClickListener(leftClickListener);
			dh.downloadProgress.setVisibility(View.GONE);
			dh.pauseProgress.setVisibility(View.GONE);
			dh.percentView.setVisibility(View.GONE);
			dh.detailsView.setText(R.string.download_complete);
		}

		// The state column picks texts, icons and listeners: 0, 5 and 1 show the moving bar with
		// cancel and pause, 3 and 4 show the paused bar with cancel and restart or redownload, and
		// 2 makes left install and right delete. Any other value leaves the recycled row's earlier
		// texts and listeners in place.
		int state = cursors[j].getInt(3);
		if (state == 0) {
			dh.statusView.setText(R.string.download_wait);
			dh.statusView.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.pause_icon), null,
					null);
			dh.downloadProgress.setVisibility(View.VISIBLE);
			dh.pauseProgress.setVisibility(View.GONE);
			setCancelPauseButtons(dh);
		} else if (state == 5) {
			dh.statusView.setText(R.string.download_connect);
			dh.statusView.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.pause_icon), null,
					null);
			dh.downloadProgress.setVisibility(View.VISIBLE);
			dh.pauseProgress.setVisibility(View.GONE);
			setCancelPauseButtons(dh);
		} else if (state == 1) {
			dh.statusView.setText(R.string.download_pause);
			dh.statusView.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.pause_icon), null,
					null);
			dh.downloadProgress.setVisibility(View.VISIBLE);
			dh.pauseProgress.setVisibility(View.GONE);
			setCancelPauseButtons(dh);
		} else if (state == 3) {
			dh.statusView.setText(R.string.download_resume);
			dh.statusView.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.continue_icon),
					null, null);
			dh.downloadProgress.setVisibility(View.INVISIBLE);
			dh.pauseProgress.setVisibility(View.VISIBLE);

			dh.leftButton.setText(R.string.item_operate_cancel);
			dh.rightButton.setText(R.string.item_operate_restart);

			dh.leftButton.setOnClickListener(deleteClickListener);
			dh.rightButton.setOnClickListener(rightClickListener);
			dh.leftLayout.setOnClickListener(deleteClickListener);
			dh.rightLayout.setOnClickListener(rightClickListener);

		} else if (state == 4) {
			dh.statusView.setText(R.string.download_restart);
			dh.statusView.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.continue_icon),
					null, null);
			dh.downloadProgress.setVisibility(View.INVISIBLE);
			dh.pauseProgress.setVisibility(View.VISIBLE);
			dh.leftButton.setText(R.string.item_operate_cancel);
			dh.rightButton.setText(R.string.item_operate_redownload);

			dh.leftButton.setOnClickListener(deleteClickListener);
			dh.rightButton.setOnClickListener(rightClickListener);
			dh.leftLayout.setOnClickListener(deleteClickListener);
			dh.rightLayout.setOnClickListener(rightClickListener);

		} else if (state == 2) {
			// Here left installs through LeftButtonListener and right deletes, the reverse of the
			// other states.
			dh.statusView.setText(R.string.download_open);
			dh.statusView.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.install_icon), null,
					null);
			dh.leftButton.setText(R.string.item_operate_install);
			dh.rightButton.setText(R.string.item_operate_delete);
			dh.leftButton.setOnClickListener(leftClickListener);
			dh.rightButton.setOnClickListener(deleteClickListener);
			dh.leftLayout.setOnClickListener(leftClickListener);
			dh.rightLayout.setOnClickListener(deleteClickListener);

		}

		return view;

	}

}
