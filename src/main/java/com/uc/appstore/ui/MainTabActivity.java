/*
 * Hosts the store's five main tabs, each filled by its own child activity through the TabHost, and
 * keeps the bottom buttons, the update badge and a daily report in step. Button clicks and
 * incoming intents both end in selectTab, which switches the tab by tag, marks one button selected
 * and, only for real clicks, queues a StatEvent. The static selectedTabId, managerTab and channel
 * outlive the instance and are read elsewhere; ManagerActivity applies managerTab on each resume.
 * onCreate must query updateCursor before refreshUpdateBadge, and it starts the day-log runner,
 * with this activity as callback, only when the stored day_log differs from today.
 */
package com.uc.appstore.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.uc.appstore.R;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.common.AppstoreServer;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.common.TaskManager;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.ui.fragment.UpdateFragment;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.DateFormatter;
import com.uc.appstore.utils.callback.TaskCallback;
import com.uc.appstore.utils.callback.TaskRunner;
import com.uc.appstore.utils.download.ApkInfoColumns;
import com.uc.appstore.utils.download.DownloadLogColumns;
import com.uc.appstore.utils.download.DownloadNotifier;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;

public class MainTabActivity extends TabActivity implements View.OnClickListener, TaskCallback {
	private TabHost tabHost;
	private Intent homeIntent, kindsIntent, rankIntent, searchIntent, managerIntent;
	private Button homeButton, kindsButton, rankButton, searchButton, managerButton;
	/**
	 * Static, so the last selected button id survives a new instance; handleIntent falls back to
	 * it when the intent has no "tab" extra.
	 */
	public static int selectedTabId = R.id.home_button;
	private CustomApplication app;
	/**
	 * Page index for the manager tab's pager, applied by ManagerActivity.onResume. handleIntent
	 * resets it to 0 whenever the extras lack "manager_tab".
	 */
	public static int managerTab = 0;
	private TextView updateCountView;
	public static String channel = "";
	/**
	 * Set through setUpdateDialog; while it is null, showUpdateDialog does nothing.
	 */
	public UpdateCallback updateDialog;
	private DownloadNotifier downloadController;
	/**
	 * Rows with app_from_where = 1 and app_ingore_update = 0, whose count drives the badge. It is
	 * opened in onCreate, requeried by reloadUpdateState and closed in onDestroy.
	 */
	private Cursor updateCursor;
	private Thread adapterUpdater;
	private TaskManager taskManager;
	/**
	 * True only from onClick until the selectTab call it triggers ends, so only user clicks queue
	 * a StatEvent and intent-driven switches never do.
	 */
	private boolean clickPending;
	
	public View mainContentView;
	private TaskRunner dayLogUploader;
	/**
	 * First ten characters of the formatted current date, compared with the stored day_log.
	 */
	private String today;

	Handler refreshHandler = new MainTabHandler(this);
	Handler imageRefreshHandler = new ImageRefreshHandler(this);

	/**
	 * Builds one tab whose indicator uses the given string and drawable resources and whose
	 * content is the child activity's intent.
	 */
	private TabSpec createTabSpec(String tag, int labelResId, int drawableResId, Intent intent) {
		return this.tabHost.newTabSpec(tag).setIndicator(getString(labelResId), getResources().getDrawable(drawableResId))
				.setContent(intent);
	}

	/**
	 * A null intent changes nothing, and with no extras the previous selectedTabId is selected
	 * again. For example, extras tab = R.id.manager_button and manager_tab = 1 set managerTab to 1
	 * and then select the manager tab.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				selectedTabId = extras.getInt("tab", selectedTabId);
				// Defaults to 0, not to the old value, so any extras bundle without this key sends
				// the manager tab back to its first page.
				managerTab = extras.getInt("manager_tab", 0);
			}
			selectTab(selectedTabId);
		}
	}

	/**
	 * 尝试对主界面未读升级提示做刷新
	 */
	private void refreshUpdateBadge() {
		// updateCursor must already be queried, so this runs only after the query in onCreate.
		int count = updateCursor.getCount();

		// 如果网络链接不可用，不显示未读徽标
		if (AppUtils.getNetworkType(this) == -100) {
			// Forcing 0 routes into the else branch, which hides the badge and cancels the update
			// notification.
			count = 0;
		}

		if (count != 0) {
			// 刷新更新通道提示
			downloadController.refreshUpdateNotification();

			// Caps the badge text: 150 rows show "99+", 7 rows show "7".
			updateCountView.setText(count > 99 ? "99+" : String.valueOf(count));
			
			//刷新updatefragment里的更新数目提示
			UpdateFragment.refreshCountText();
			
			updateCountView.setVisibility(View.VISIBLE);

		} else {
			//取消显示更新通知
			downloadController.cancelUpdateNotification();
			
			updateCountView.setVisibility(View.GONE);
		}
	}

	@Override
	public final Object execute(int what, Object... objects) throws PackageManager.NameNotFoundException, IOException, JSONException {
		// The checked exceptions of reportAppState are not handled here but passed on to the
		// runner.
		return AppApi.reportAppState(this);
	}

	@Override
	public final void onError(int what, String message) {
	}

	/**
	 * The cursor is requeried before the badge reads its count. This activity's own package row is
	 * then loaded into CustomApplication.selfUpdateInfo.
	 */
	public final void reloadUpdateState() {
		updateCursor.deactivate();
		updateCursor.requery();

		refreshUpdateBadge();

		// 查询自身的缓存信息
		Cursor c = getContentResolver().query(
				ApkInfoColumns.contentUri,
				null,
				"app_package=\"" + getPackageName() + "\" AND app_from_where = 1", null, null);

		// If there is no row for this package, selfUpdateInfo keeps its previous value.
		if (c.moveToFirst()) {
			CustomApplication.selfUpdateInfo = new AppDetails(c, false);
		}

		// This local cursor is closed at once, while updateCursor stays open until onDestroy.
		if (c.isClosed() == false) {
			c.close();
		}
	}

	/**
	 * Stores tabId even when it matches no case; then only clickPending is cleared and the visible
	 * tab stays as it was. Each known case selects exactly one button. The kinds case leaves
	 * CustomApplication.initialized as it was, while the other four clear it, and the search case
	 * never queues a StatEvent.
	 */
	public final void selectTab(int tabId) {
		selectedTabId = tabId;

		// Created on every call but queued only when clickPending is set and the case assigns an
		// action: 1 for home, 20 for kinds, 32 for rank and 42 for manager.
		StatEvent stat = new StatEvent();
		switch (tabId) {
		case R.id.home_button:
			CustomApplication.initialized = false;
			if (clickPending) {
				stat.action = 1;
				taskManager.enqueue(stat);
			}
			// Each tag passed to setCurrentTabByTag must match one given to addTab in onCreate.
			tabHost.setCurrentTabByTag("home");
			homeButton.setSelected(true);
			kindsButton.setSelected(false);
			rankButton.setSelected(false);
			searchButton.setSelected(false);
			managerButton.setSelected(false);
			break;
		case R.id.kinds_button:
			if (clickPending) {
				stat.action = 20;
				taskManager.enqueue(stat);
			}
			tabHost.setCurrentTabByTag("kinds");
			homeButton.setSelected(false);
			kindsButton.setSelected(true);
			rankButton.setSelected(false);
			searchButton.setSelected(false);
			managerButton.setSelected(false);
			break;
		case R.id.rank_button:
			CustomApplication.initialized = false;
			if (clickPending) {
				stat.action = 32;
				taskManager.enqueue(stat);
			}
			tabHost.setCurrentTabByTag("rank");
			homeButton.setSelected(false);
			kindsButton.setSelected(false);
			rankButton.setSelected(true);
			searchButton.setSelected(false);
			managerButton.setSelected(false);
			break;
		case R.id.search_button:
			CustomApplication.initialized = false;
			tabHost.setCurrentTabByTag("search");
			homeButton.setSelected(false);
			kindsButton.setSelected(false);
			rankButton.setSelected(false);
			searchButton.setSelected(true);
			managerButton.setSelected(false);
			break;
		case R.id.manager_button:
			CustomApplication.initialized = false;
			if (clickPending) {
				stat.action = 42;
				taskManager.enqueue(stat);
			}
			tabHost.setCurrentTabByTag("manager");
			homeButton.setSelected(false);
			kindsButton.setSelected(false);
			rankButton.setSelected(false);
			searchButton.setSelected(false);
			managerButton.setSelected(true);
			break;
		default:
			break;
		}

		// Cleared after every call, so a later switch from an intent is not counted as a click.
		clickPending = false;
	}

	public final void setUpdateDialog(UpdateCallback updateDialog) {
		this.updateDialog = updateDialog;
	}

	protected final void showUpdateDialog() {
		try {
			if (updateDialog != null) {
				updateDialog.check();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Copies four counters into the matching *_lasttime prefs; the success count is the number of
	 * download log rows with app_download_state=2. day_log is written last with the same
	 * ten-character prefix as today, so onCreate skips the runner for the rest of that day.
	 */
	@Override
	public final void onProgress(int what, Object... objects) {
		int downloadCount = AppUtils.getPrefInt(this, "ke_download_count");
		Cursor cursor = getContentResolver().query(DownloadLogColumns.downloadLogUri, null,
				"app_download_state=2", null, null);
		int clearCount = AppUtils.getPrefInt(this, "clear_count");
		int breakdownCount = AppUtils.getPrefInt(this, "breakdown_count");

		AppUtils.putPref(this, "ke_download_count_lasttime", downloadCount);
		AppUtils.putPref(this, "download_success_lasttime", cursor.getCount());
		AppUtils.putPref(this, "clear_count_lasttime", clearCount);
		AppUtils.putPref(this, "breakdown_count_lasttime", breakdownCount);
		cursor.close();

		AppUtils.putPref(this, "day_log", DateFormatter.format(new Date()).substring(0, 10));
	}

	public final void showContent() {
		mainContentView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// 主界面忽略返回键
		return;
	}

	@Override
	public void onClick(View v) {
		// Set before selectTab so the switch is logged as a click; selectTab clears it again.
		clickPending = true;
		selectTab(v.getId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Counts launches: the stored open_count goes up by one each time this activity is
		// created.
		AppUtils.putPref(MainTabActivity.this, "open_count",
				AppUtils.getPrefInt(MainTabActivity.this, "open_count") + 1);
		AppstoreServer.activityFlag = false;

		channel = AppUtils.getChannel(this);

		// Must come before setContentView, as Android requires window features to be requested
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.downloadController = DownloadNotifier.getInstance(this);
		this.taskManager = TaskManager.getInstance();

		app = (CustomApplication) this.getApplication();
		// Registered in the application's activity list; onDestroy removes it again.
		app.getActivities().add(this);

		setContentView(R.layout.main);

		homeButton = (Button) findViewById(R.id.home_button);
		kindsButton = (Button) findViewById(R.id.kinds_button);
		rankButton = (Button) findViewById(R.id.rank_button);
		searchButton = (Button) findViewById(R.id.search_button);
		managerButton = (Button) findViewById(R.id.manager_button);
		updateCountView = (TextView) findViewById(R.id.update_count);
		mainContentView = findViewById(R.id.main_content_layout);

		homeButton.setOnClickListener(this);
		kindsButton.setOnClickListener(this);
		rankButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		managerButton.setOnClickListener(this);

		// The sub_tab extra, or -1 when it is absent, reaches ManagerActivity as tab_display and
		// sets that tab's first page.
		int defaultTab = getIntent().getIntExtra("sub_tab", -1);
		homeIntent = new Intent(this, HomeActivity.class);
		kindsIntent = new Intent(this, ClassifyActivity.class);
		rankIntent = new Intent(this, RankActivity.class);
		searchIntent = new Intent(this, SearchActivity.class);
		managerIntent = new Intent(this, ManagerActivity.class);

		Bundle bundle = new Bundle();
		bundle.putInt("tab_display", defaultTab);
		managerIntent.putExtras(bundle);

		// The tags added here are the ones selectTab switches to; the order of addTab sets tab
		// indexes 0 to 4.
		tabHost = getTabHost();
		tabHost.addTab(createTabSpec("home", R.string.main_home, R.drawable.tab_home, homeIntent));
		tabHost.addTab(createTabSpec("kinds", R.string.main_kinds, R.drawable.tab_kinds, kindsIntent));
		tabHost.addTab(createTabSpec("rank", R.string.main_paihang, R.drawable.tab_rank, rankIntent));
		tabHost.addTab(createTabSpec("search", R.string.main_search, R.drawable.tab_search, searchIntent));
		tabHost.addTab(createTabSpec("manager", R.string.main_manager, R.drawable.tab_manager, managerIntent));

		// Started before the cursor query; onDestroy interrupts it.
		adapterUpdater = new AdapterUpdateThread(this);
		adapterUpdater.start();
		// Runs only after the tabs are added and the buttons are found, because selectTab needs
		// both.
		handleIntent(getIntent());

		// 查询未忽略更新的可更新应用
		updateCursor = getContentResolver().query(ApkInfoColumns.contentUri, null,
				"app_from_where = 1 and app_ingore_update = 0", null, null);
		// Must run after the query above, because it reads updateCursor.
		refreshUpdateBadge();

		// 检测网络可用性
		if (AppUtils.getNetworkType(this) == -100) {
			showContent();
		}
		
		//记录下载日志
		dayLogUploader = new TaskRunner();
		dayLogUploader.setCallback(this);
		dayLogUploader.setContext(this);

		today = DateFormatter.format(new Date()).substring(0, 10);

		String day_log = AppUtils.getStringPref(this, "day_log");
		// If the stored day is an earlier one, the runner starts; once onProgress has stamped
		// today, later launches that day skip it.
		if (!(day_log.equals(today))) {
			
			dayLogUploader.start();
		}
		
		// 显示更新通道信息
		downloadController.showUpdateNotification();
		// 显示下载通道信息
		downloadController.showDownloadNotification();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.getActivities().remove(this);
		// Stops the updater thread and releases the cursor opened in onCreate, after the activity
		// has left the application's list.
		adapterUpdater.interrupt();
		updateCursor.close();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newer intent before it is handled.
		setIntent(intent);
		handleIntent(intent);
	}

}
