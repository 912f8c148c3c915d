/*
 * Feeds a ListView of app rows that show update, download, install and progress states, in one of
 * two modes. In list mode rows come from the list given to setApps, and bindItem queues an
 * AppStateTask for a StateTaskThread. In cursor mode, turned on by enableCursorMode, rows come
 * from a provider query of update records filtered by the ignore flag, and bindItem queries four
 * providers at once and sets the state directly. Each set*State method writes a label, an icon and
 * a state code tag on the row's progressView. StateClickListener switches on that tag, and
 * UpdateHandler calls the same setters for queued tasks.
 */
package com.uc.appstore.adapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.uc.appstore.R;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.ui.MainTabActivity;
import com.uc.appstore.ui.TabChangeListener;
import com.uc.appstore.ui.fragment.DownloadManagerFragment;
import com.uc.appstore.ui.fragment.ManagerTabFragment;
import com.uc.appstore.ui.fragment.UpdateFragment;
import com.uc.appstore.utils.StringUtils;
import com.uc.appstore.utils.download.ApkInfoColumns;
import com.uc.appstore.utils.download.DownloadingColumns;
import com.uc.appstore.utils.imageloader.DownloadAdapter;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class UpdateAdapter extends DownloadAdapter{
	/**
	 * Sent as StatEvent.action when a download is started from a row.
	 */
	int categoryId;
	/**
	 * Sent as StatEvent.group in the same download event.
	 */
	String source;
	private MainTabActivity activity;
	private TabChangeListener countListener;
	/**
	 * The last value getCount returned, read back through getCachedCount.
	 */
	private int count;
	/**
	 * Sent as StatEvent.name in the download event.
	 */
	String pageType;
	private List<AppDetails> apps;
	protected int detailsAction;
	/**
	 * These codes are stored as the progressView tag and read back in StateClickListener;
	 * UpdateHandler's message codes 0, 1 and 5 use the same numbers.
	 */
	private final static int STATE_PROGRESS = 0;
	private final static int STATE_INSTALL = 1;
	private final static int STATE_INSTALLED = 2;
	private final static int STATE_UPDATE = 3;
	private final static int STATE_DOWNLOAD = 5;
	private final static int STATE_NEW = 6;
	/**
	 * 0 lists updates that are not ignored and any other value lists ignored ones; it also picks
	 * the query filter, the left button label, the row layout and the direction setIgnored writes.
	 */
	int ignoreMode;
	/**
	 * Sent as StatEvent.pkg in the download event.
	 */
	String extraTag;
	/**
	 * False means list mode and true means cursor mode; it decides the branch in getApp, getCount,
	 * bindItem, refresh and getView.
	 */
	boolean localMode = false;
	/**
	 * Started once, on the first list-mode bind, and reused after that.
	 */
	private StateTaskThread worker;
	/**
	 * Holds list-mode state tasks until the worker takes them; cancelLoads clears it.
	 */
	BlockingQueue<AppStateTask> taskQueue;
	/**
	 * Row source in cursor mode; getApp moves it to the row being read. setIgnoreMode replaces it,
	 * and closeCursor or list-mode getCount closes it.
	 */
	private Cursor cursor;
	/**
	 * Built with the no-argument Handler constructor, so its messages run on the Looper of the
	 * thread that built the adapter.
	 */
	Handler handler = new UpdateHandler(this);
	private View emptyView;

	/**
	 * Opens update rows with the ignore flag at 0, the same filter setIgnoreMode(0) uses, but
	 * ignoreMode and detailsAction keep their default of 0.
	 */
	public UpdateAdapter(Context context, ListView listView, String pageReport){
		super(context, listView, pageReport);
		valueMap = new HashMap();
		selectionMap = new HashMap();
		cursor = UpdateAdapter.context.getContentResolver().query(ApkInfoColumns.contentUri, null, "app_from_where = 1 and app_ingore_update = 0", null, null);
	}
	
	/**
	 * setIgnoreMode opens the cursor and sets detailsAction for the given mode.
	 */
	public UpdateAdapter(Context context, ListView listView, int newIgnoreMode, String pageReport){
		super(context, listView, pageReport);
		valueMap = new HashMap();
		selectionMap = new HashMap();
		// This must follow the map setup, since setIgnoreMode calls selectionMap.clear().
		setIgnoreMode(newIgnoreMode);
	}
	
	/**
	 * Picks the row's status display in one of three ways: a fixed cancel-ignore button on the
	 * ignored list in cursor mode, a queued AppStateTask in list mode, or a state set right away
	 * from provider queries in cursor mode.
	 */
	private void bindItem(int position, AppViewHolder viewHolder) {
		// Each row on the ignored list gets the same cancel-ignore label; a tap on it un-ignores
		// in StateClickListener.
		if(localMode && ignoreMode == 1) {
			viewHolder.progressView.setText(R.string.ingore_cancel);
			viewHolder.progressView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.ignore), null, null);
		} else if(localMode == false) {
			AppDetails appDetails = getApp(position);
			AppStateTask task = new AppStateTask(this, viewHolder, appDetails);
			try {
				// LinkedBlockingQueue has no capacity bound, so put does not wait for space; an
				// interrupt is only printed and that row's task is lost.
				if (taskQueue == null) {
					taskQueue = new LinkedBlockingQueue();
				}
				taskQueue.put(task);
				// The worker is created on demand, so an adapter that never binds in list mode
				// starts no thread.
				if (worker == null) {
					worker = new StateTaskThread(this);
					worker.start();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		} else {
			AppDetails appDetails = getApp(position);
			String installedSelection = "app_package=? AND app_from_where != 1";
			String updateSelection = "app_package=? AND app_from_where = 1";
			// A fixed placeholder argument is bound when the package name is empty, so the
			// selection still gets a value.
			String[] packageArgs = new String[] {StringUtils.isEmpty(appDetails.getPackageName()) ? "package name is null" : appDetails.getPackageName()};
			String downloadedSelection = "file_app_id=?";
			String downloadingSelection = "file_app_id=?";
			String[] idArgs = new String[] {String.valueOf(appDetails.getAppId())};
			Cursor installedCursor = context.getContentResolver().query(ApkInfoColumns.contentUri, null, installedSelection, packageArgs, null);
			Cursor updateCursor = context.getContentResolver().query(ApkInfoColumns.contentUri, null, updateSelection, packageArgs, null);
			Cursor downloadedCursor = context.getContentResolver().query(DownloadingColumns.downloadedUri, null, downloadedSelection, idArgs, null);
			Cursor downloadingCursor = context.getContentResolver().query(DownloadingColumns.downloadingUri, null, downloadingSelection, idArgs, null);
			// Priority is downloading, then downloaded, then installed, else not present. For
			// example, a row with both a downloading and an installed record shows progress, not
			// installed.
			boolean downloading = downloadingCursor.moveToFirst();
			boolean downloaded = downloadedCursor.moveToFirst();
			boolean installed = installedCursor.moveToFirst();
			boolean hasUpdate = updateCursor.moveToFirst();
			AppStateTask task = new AppStateTask(this, viewHolder, appDetails);
			// Version names and codes are read only when an installed record exists, and update
			// values only when an update record exists too; applyLocalVersion shows them.
			if (installed) {
				task.localVersionName = installedCursor.getString(8);
				task.localCode = installedCursor.getString(6);
				if (hasUpdate) {
					task.updateVersionName = updateCursor.getString(8);
					task.updateCode = updateCursor.getString(6);
				}
			}
			//如果正在下载
			if (downloading) {
				// The downloading record supplies the state, bytes done and total that
				// setProgressState turns into a label.
				task.state = downloadingCursor.getInt(3);
				task.downloadingSize = downloadingCursor.getInt(5);
				task.totalSize = downloadingCursor.getInt(4);
				setProgressState(task);
			} else if (downloaded) {//如果已经下载完成
				setInstallState(task);
			} else if (installed) {//如果不是下载进来的
				if (hasUpdate) {//如果有升级
					setInstalledState(task, false);
				} else {
					setInstalledState(task, true);
				}
			} else {
				if (installed) {
					task.localVersionName = installedCursor.getString(8);
				}
				setDownloadState(task);
			}
			// All four cursors are closed after every read, whichever branch ran.
			installedCursor.close();
			downloadedCursor.close();
			downloadingCursor.close();
			updateCursor.close();
		}
	}
	
	/**
	 * Tag STATE_DOWNLOAD (5) makes a tap start a download once the signature check passes.
	 */
	void setDownloadState(AppStateTask task) {
		applyLocalVersion(task);
		task.viewHolder.progressView.setText(R.string.item_state_download);
		task.viewHolder.progressView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.download_icon), null, null);
		task.viewHolder.progressView.setTag(R.string.app_name, Integer.valueOf(STATE_DOWNLOAD));
	}
	
	/**
	 * true shows installed with tag 2, which a tap ignores; false shows update with tag 3, which a
	 * tap downloads.
	 */
	void setInstalledState(AppStateTask task, boolean flag) {
		applyLocalVersion(task);
		//没有更新
		if (flag) {
			task.viewHolder.progressView.setText(R.string.item_state_installed);
			task.viewHolder.progressView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.installed), null, null);
			task.viewHolder.progressView.setTag(R.string.app_name, Integer.valueOf(STATE_INSTALLED));
		} else {
			//有更新
			task.viewHolder.progressView.setText(R.string.item_state_update);
			task.viewHolder.progressView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.update_icon), null, null);
			task.viewHolder.progressView.setTag(R.string.app_name, Integer.valueOf(STATE_UPDATE));
		}
	}
	
	/**
	 * Tag STATE_INSTALL (1) makes a tap open the downloaded file.
	 */
	void setInstallState(AppStateTask task) {
		applyLocalVersion(task);
		task.viewHolder.progressView.setText(R.string.item_state_install);
		task.viewHolder.progressView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.install_icon), null, null);
		task.viewHolder.progressView.setTag(R.string.app_name, Integer.valueOf(STATE_INSTALL));
	}
	
	/**
	 * Every progress state gets tag STATE_PROGRESS (0), so a tap goes to dispatchState. States 4,
	 * 0, 3 and 5 get fixed labels and any other state shows a percentage.
	 */
	void setProgressState(AppStateTask task) {
		applyLocalVersion(task);
		//状态条变化
		//下载失败
		if (task.state == 4) {
			task.viewHolder.progressView.setText(R.string.download_restart);
			task.viewHolder.progressView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.continue_icon), null, null);
		} else if (task.state == 0) {
			task.viewHolder.progressView.setText(R.string.download_wait);
			task.viewHolder.progressView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.downloading), null, null);
		} else if (task.state == 3) {
			task.viewHolder.progressView.setText(R.string.download_resume);
			task.viewHolder.progressView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.downloading), null, null);
		} else if (task.state == 5) {
			task.viewHolder.progressView.setText(R.string.download_connect);
			task.viewHolder.progressView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.downloading), null, null);
		} else {
			//如果正在下载
			double d = 0.0D;
			// A total of 0 leaves d at 0.0, so the label reads "0%" and no division by zero
			// happens.
			if (task.totalSize != 0) {
				d = (double)task.downloadingSize / (double)task.totalSize;
			}
			// "#.##%" multiplies by 100 and keeps up to two decimals; 512 of 1024 bytes gives
			// "50%", and 1 of 3 gives "33.33%".
			task.viewHolder.progressView.setText(String.valueOf((new DecimalFormat("#.##%")).format(d)));
			task.viewHolder.progressView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.downloading), null, null);
		}
		task.viewHolder.progressView.setTag(R.string.app_name, Integer.valueOf(STATE_PROGRESS));
	}
	
	/**
	 * Does nothing in list mode. In cursor mode it shows the size, and with ignoreMode 0 it also
	 * shows the local version.
	 */
	private void applyLocalVersion(AppStateTask task) {
		if (localMode) {
			if (ignoreMode == 0) {
				task.viewHolder.localVersionView.setVisibility(View.VISIBLE);
				task.viewHolder.localVersionView.setText((new StringBuilder(String.valueOf(context.getString(R.string.localversion)))).append(task.localVersionName).toString());
				// When both version names are present and equal, the codes are added so the rows
				// can be told apart; for example names "2.1" and "2.1" with codes "30" and "31"
				// give "...2.1(30)" and a details text ending in "(31)".
				if (!StringUtils.isEmpty(task.localVersionName) && !StringUtils.isEmpty(task.updateVersionName) && task.localVersionName.equals(task.updateVersionName)) {
					task.viewHolder.localVersionView.setText((new StringBuilder(String.valueOf(context.getString(R.string.localversion)))).append(task.localVersionName).append("(").append(task.localCode).append(")").toString());
					// This appends to the current details text; getView resets that text before
					// each bindItem, so one bind adds one suffix.
					task.viewHolder.detailsView.setText((new StringBuilder(String.valueOf(task.viewHolder.detailsView.getText().toString()))).append("(").append(task.updateCode).append(")").toString());
				}
			}
			task.viewHolder.sizeView.setVisibility(View.VISIBLE);
			task.viewHolder.sizeView.setText(task.fileSizeStr);
			return;
		}
	}
	
	/**
	 * Cursor mode requeries and redraws the whole list. List mode rebinds only the rows now on
	 * screen, which avoids a full redraw.
	 */
	@Override
	public final void refresh() {
		if (localMode) {
			cursor.deactivate();
			cursor.requery();
			notifyDataSetChanged();
		} else {
			//刷新单个Item
			int first = getAdapterView().getFirstVisiblePosition();
			int last = getAdapterView().getLastVisiblePosition();
			// The cast assumes the adapter view is a ListView; header rows are taken off to get
			// data positions.
			int offset = ((ListView) getAdapterView()).getHeaderViewsCount();
			int size = last - first;
			for (int i = 0; i <= size; i++) {	
				View itemView = getAdapterView().getChildAt(i);
				// For example, with first 2, last 5 and 1 header, children 0 to 3 map to positions
				// 1 to 4; a header child maps below 0 and is skipped.
				int itemPosition = i + first - offset;
				if (this.apps != null && itemPosition >= 0 && itemPosition < this.apps.size()) {
					AppViewHolder viewHolder = (AppViewHolder) itemView.getTag();
					bindItem(itemPosition, viewHolder);
				}
			}
		}
	}

	public final void setCategoryId(int catId) {
		this.categoryId = catId;
	}

	/**
	 * Sets the icons of visible children from the image cache, or shows a loading image and starts
	 * a load for each one not cached.
	 */
	@Override
	public final void onSizeChanged(int firstVisibleItem, int visibleItemCount) {
		int maxItemCount = visibleItemCount - firstVisibleItem;
		for(int i = 0; i <= maxItemCount; i++){
			View view = getAdapterView().getChildAt(i);
			int offset = 0;
			if (getAdapterView() instanceof ListView){
				offset = ((ListView) getAdapterView()).getHeaderViewsCount();
			}
			// Header rows are taken off so the position indexes the adapter's data, as in refresh.
			int nPosition = firstVisibleItem + i - offset;
			ImageView imageView;
			String url;
			if(view != null){
				imageView = (ImageView) view.findViewById(R.id.icon);
				if(imageView != null){
					url = getApp(nPosition).getIcon();
					Bitmap b = imageFetcher.getFromCache(url);
					if(b == null) {
						imageFetcher.showPhotoLoading(imageView);
						imageFetcher.loadImage(url, imageView, nPosition);
					}else {
						imageView.setImageBitmap(b);
					}
				}
			}
		}
	}
	
	/**
	 * Shown when the signature check fails: Continue runs the download in ContinueClickListener,
	 * and Cancel does nothing.
	 */
	protected final void showUpdateDialog(AppViewHolder holder, AppDetails app){
		AlertDialog alert = new AlertDialog.Builder(context).setMessage(R.string.update_message).setPositiveButton(R.string.update_continue, new ContinueClickListener(this, holder, app)).setNegativeButton(R.string.update_cancel, new CancelClickListener(this)).create();
		alert.show();
	}
	
	/**
	 * Changes the flag for every update record of the app's package. On the normal list (mode 0)
	 * it writes 1, so the row drops out of the "app_ingore_update = 0" query on the next requery;
	 * on the ignored list it writes 0.
	 */
	protected final void setIgnored(AppDetails app) {
		ContentValues values = new ContentValues();
		if (ignoreMode == 0) {
			values.put("app_ingore_update", Integer.valueOf(1));
		} else {
			values.put("app_ingore_update", Integer.valueOf(0));
		}
		context.getContentResolver().update(ApkInfoColumns.contentUri, values, "app_package= ? and app_from_where = 1", new String[] {String.valueOf(app.getPackageName())});
		// The activity is told only when setActivity was called.
		if (activity != null) {
			activity.reloadUpdateState();
		}
	}	
	
	public final void setActivity(MainTabActivity activity) {
		this.activity = activity;
	}

	public final void setCountListener(TabChangeListener tabChangeListener) {
		this.countListener = tabChangeListener;
	}

	public final void setPageType(String pageType) {
		this.pageType = pageType;
	}

	/**
	 * Only the reference is kept, so incrementDownloadCount changes the caller's list objects in
	 * place.
	 */
	public final void setApps(List apps) {
		this.apps = apps;
	}
	
	public final int getCachedCount() {
		return count;
	}
	
	public final void setExtraTag(String tag){
		this.extraTag = tag;
	}
	
	/**
	 * Switching the mode clears selections and reopens the cursor filtered by the new flag.
	 * detailsAction, 44 or 47, is sent as StatEvent.action by DetailClickListener.
	 */
	public final int setIgnoreMode(int ignore) {
		ignoreMode = ignore;
		if (ignoreMode == 0) {
			detailsAction = 44;
		} else {
			detailsAction = 47;
		}
		selectionMap.clear();
		// The previous cursor is closed before it is replaced, so a mode change leaves only one
		// open cursor.
		closeCursor();
		// The mode is put into the selection; for example mode 1 gives "app_from_where = 1 and
		// app_ingore_update = 1".
		cursor = context.getContentResolver().query(ApkInfoColumns.contentUri, null, "app_from_where = 1 and app_ingore_update = " + ignore, null, null);
		notifyDataSetChanged();
		return ignoreMode;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	/**
	 * Returns null when the position is out of range, when the list is not set, or when the cursor
	 * is closed. In cursor mode it also leaves the shared cursor on that row, and getView reads
	 * from it next.
	 */
	public final AppDetails getApp(int position){
		AppDetails appDetails = null;
		if(!localMode) {
			if (apps != null && position>=0 && position < apps.size()) {
				appDetails = apps.get(position);
			}
		} else {
			if (!cursor.isClosed() && cursor.moveToPosition(position)) {
				appDetails = new AppDetails(cursor, false);
			}
		}
		return appDetails;
	}
	
	/**
	 * Only sets the flag; it neither opens nor requeries a cursor, so the constructor or
	 * setIgnoreMode must already have opened one.
	 */
	public final void enableCursorMode(){
		localMode = true;
	}

	/**
	 * Matches on app id ignoring case and adds one to the first match's ding count, for example
	 * "41" becomes "42". getDing must parse as an integer. Refreshes even when nothing matched;
	 * a cursor-mode adapter has no apps and is left as it is.
	 */
	public final void incrementDownloadCount(String app) {
		List<AppDetails> list = apps;
		if (list == null) return;
		for (int i = 0; i < list.size(); i++) {
			if (app.equalsIgnoreCase(list.get(i).getAppId())) {
				list.get(i).setDing((new StringBuilder()).append(1 + Integer.parseInt(list.get(i).getDing())).toString());
				break;
			}
		}
		refresh();
	}

	/**
	 * Clears this adapter's selection, resets UpdateFragment's selected position and clears the
	 * download manager tab's selection. Any failure while finding that fragment is swallowed.
	 */
	protected final void refreshManagerTab(){
		clearSelection();
		UpdateFragment.selectedPosition = -1;
		try {
			((DownloadManagerFragment) ((ManagerTabFragment) ((FragmentActivity) this.context).getSupportFragmentManager().findFragmentByTag("ManagerTabFragment")).getTabFragments()[1]).clearSelection();
		} catch (Exception e) {
		}
	}

	@Override
	protected final void registerObservers() {
		super.registerObservers();
	}
	
	/**
	 * Drops state tasks that are still queued, so the worker has nothing left from an earlier
	 * scroll.
	 */
	@Override
	public final void cancelLoads() {
		super.cancelLoads();
		if(taskQueue != null) {
			taskQueue.clear();
		}
	}
	
	/**
	 * Cursor mode reports the row count to countListener on every call, and the list calls
	 * getCount often. List mode closes the cursor, since its rows come from apps.
	 */
	@Override
	public final int getCount(){
		if(emptyView != null){
			emptyView.setVisibility(View.GONE);
		}
		if(localMode){
			int nCount = cursor != null ? cursor.getCount(): 0;
			// Cached so getCachedCount can return it without querying again.
			count = nCount;
			if(countListener != null){
				countListener.onPageSelected(nCount);
			}
		}else {
			cursor.close();
			count = apps != null ? apps.size(): 0;
		}
		return count;
	}

	/**
	 * Both getItemId and getItem return fixed values; rows are fetched through getApp instead.
	 */
	@Override
	public final long getItemId(int position){
		return 0L;
	}

	@Override
	public final Object getItem(int position){
		return null;
		
	}

	/**
	 * Views are reused through the AppViewHolder in the tag. The layout is chosen only at
	 * inflation, so a recycled view keeps the layout of the mode it was made in.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent){
		AppViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new AppViewHolder(this);
			// item_update is used for the normal update list in cursor mode, and item_update_n for
			// list mode and the ignored list.
			if(localMode && ignoreMode !=1){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_update, null);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.item_update_n, null);
			}
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.app_name);
			viewHolder.detailsView = (TextView) convertView.findViewById(R.id.app_details);
			viewHolder.progressView = (TextView) convertView.findViewById(R.id.download_status_textview);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.item_title);
			viewHolder.operateLayout = convertView.findViewById(R.id.update_operate_layout);
			viewHolder.leftButton = (Button) convertView.findViewById(R.id.listitem_button_left);
			viewHolder.rightButton = (Button) convertView.findViewById(R.id.listitem_button_right);
			viewHolder.leftLayout = convertView.findViewById(R.id.listitem_layout_left);
			viewHolder.rightLayout = convertView.findViewById(R.id.listitem_layout_right);
			viewHolder.localVersionView = (TextView) convertView.findViewById(R.id.app_local_version);
			viewHolder.sizeView = (TextView) convertView.findViewById(R.id.app_size);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AppViewHolder) convertView.getTag();
		}
		// In cursor mode this moves the cursor to this row, which the details text below reads
		// from.
		AppDetails app = getApp(position);
		
		Bitmap b;
		// getIcon gives the icon URL. While checked is set, only the default image is shown
		// and no load starts.
		String url = app.getIcon();
		b = imageFetcher.getFromCache(url);
		if(b == null){
			imageFetcher.showPhotoLoading(viewHolder.iconView);
			if (!checked) {
				imageFetcher.loadImage(url, viewHolder.iconView, position);
			}
		}
		else{
			viewHolder.iconView.setImageBitmap(b);
		}
		String string;
		// valueMap holds an optional section title per position; a row without one hides its title
		// view.
		if(valueMap.get(position) != null) {
			viewHolder.titleView.setVisibility(View.VISIBLE);
			viewHolder.titleView.setText((CharSequence)valueMap.get(position));
		} else {
			viewHolder.titleView.setVisibility(View.GONE);
		}
		boolean isShowOperate = false;
		// A true selectionMap entry shows the row's operate bar; refreshManagerTab clears these
		// entries.
		if (selectionMap.get(position) != null)
            isShowOperate = ((Boolean)selectionMap.get(position)).booleanValue();
        if (isShowOperate) {
        	viewHolder.operateLayout.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.operateLayout.setVisibility(View.GONE);
        }
		
		//设置应用名称
		viewHolder.nameView.setText(app.getDisplayTitle(false));
		
		//设置详情
		//如果在升级tab POS
		if (localMode) {
			// Column 8 is read from the row that getApp just positioned the cursor on.
			viewHolder.detailsView.setText((new StringBuilder(String.valueOf(context.getString(R.string.newversion)))).append(cursor.getString(8)).toString());
			viewHolder.detailsView.setTextColor(context.getResources().getColor(R.color.color_new_version));
			viewHolder.sizeView.setVisibility(View.VISIBLE);
			//apk文件大小
            viewHolder.sizeView.setText(app.getSize());
		} else {
		//如果在管理tab POS
			viewHolder.detailsView.setText((new StringBuilder(String.valueOf(app.getSize()))).append(" | ").append(app.getDing()).append(context.getString(R.string.ding)).toString());
		}
		//设置按钮
		String ignore = context.getString(R.string.item_operate_ignored);
		String ignore_not = context.getString(R.string.item_operate_ignored_not); 
		// Mode 0 labels the button as ignore, and other modes as cancel ignore, matching what
		// setIgnored writes.
		if(ignoreMode == 0){
			viewHolder.leftButton.setText(ignore);
		}else{
			viewHolder.leftButton.setText(ignore_not);
		}
		
		string = context.getString(R.string.item_operate_appdetails);
		viewHolder.rightButton.setText(string);
		
		// The position tags are what DetailClickListener and StateClickListener's siblings read to
		// find the row.
		viewHolder.iconView.setTag(R.string.app_name, position);
		viewHolder.leftButton.setTag(R.string.app_name, position);
		viewHolder.rightButton.setTag(R.string.app_name, position);
		
		//添加操作事件
		View.OnClickListener ignoreListener = new IgnoreClickListener(this, app);
		View.OnClickListener detailListener = new DetailClickListener(this, app);
		viewHolder.leftButton.setOnClickListener(ignoreListener);
		viewHolder.rightButton.setOnClickListener(detailListener);
		
		// Only some layouts have the side layouts; when leftLayout exists, rightLayout is expected
		// too.
		if(viewHolder.leftLayout != null) {
			viewHolder.leftLayout.setTag(R.string.app_name, position);
			viewHolder.rightLayout.setTag(R.string.app_name, position);
			viewHolder.leftLayout.setOnClickListener(ignoreListener);
			viewHolder.rightLayout.setOnClickListener(detailListener);
		}
		
		//设置state状态 有三种如下
		//ingore状态 
		//更新，安装， 下载状态
		//Progress
		bindItem(position, viewHolder);
		viewHolder.progressView.setOnClickListener(new StateClickListener(this, app, viewHolder));
		return convertView;
	}

	/**
	 * Skips a null or already closed cursor, so calling it again has no effect.
	 */
	public final void closeCursor(){
		if(cursor != null && !cursor.isClosed())
			cursor.close();
	}

}
