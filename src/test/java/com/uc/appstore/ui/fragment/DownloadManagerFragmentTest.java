/*
 * Robolectric tests of the download page under the manager tab, using the catalogue server from
 * StoreTestBase. A download is started from its row on the home tab. Its state and byte count are
 * then read from the downloading and downloaded tables through the content resolver, while the
 * page's row buttons pause, resume or delete it. download must run first in each test because it
 * sets main, which openDownloadPage uses; openDownloadPage in turn sets manager for later fragment
 * lookups.
 */
package com.uc.appstore.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.ui.MainTabActivity;
import com.uc.appstore.utils.download.DownloadManager;
import com.uc.appstore.utils.download.DownloadNotifier;
import com.uc.appstore.utils.download.DownloadingColumns;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The manager's download page: pause and resume a download, delete a downloaded one. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerFragmentTest extends StoreTestBase {
	/**
	 * Set by download, then used by openDownloadPage and for string lookups.
	 */
	private MainTabActivity main;
	/**
	 * Set by openDownloadPage.
	 */
	private FragmentActivity manager;

	@Before
	public void setUp() {
		// Each test is a new phone: the download singletons of the last test's process go with it.
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DownloadNotifier.class, "instance", null);
		// Mounted external storage, so the apk is written under the external storage directory
		// that apkFile reads.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void pauseThenResumeFinishesFromWhereItStoppedWithTheRightBytes() throws Exception {
		download("1010");
		// Waits for state 1 with some bytes written, a download in progress, before the page is
		// opened.
		assertTrue(Phone.waitFor(() -> state("1010") == 1 && size("1010") > 0, 10000));
		ListView list = openDownloadPage();
		assertEquals(Arrays.asList(name("1010")), Phone.rowTexts(list, R.id.app_name));

		View row = expand(list, 0);
		assertEquals(main.getString(R.string.item_operate_pause), text(row, R.id.listitem_button_right));
		row.findViewById(R.id.listitem_button_right).performClick();
		// The tap moves the record to state 3 at once, with no waiting.
		assertEquals(3, state("1010"));
		// A condition that never holds just lets 500 ms pass. Two equal sizes taken 500 ms apart
		// show the transfer stopped, short of the app's full byte count.
		Phone.waitFor(() -> false, 500);
		long paused = size("1010");
		Phone.waitFor(() -> false, 500);
		assertEquals(paused, size("1010"));
		assertTrue(paused < Long.parseLong(server.app("1010").get("bytes")));
		row = expand(list, 0);
		assertEquals(main.getString(R.string.download_resume), text(row, R.id.download_status_textview));

		row.findViewById(R.id.listitem_button_right).performClick();
		// A one-element array, since the lambda cannot assign a local. It keeps the smallest size
		// seen until the record is gone, when state reads -1.
		long[] least = {Long.MAX_VALUE};
		assertTrue(Phone.waitFor(() -> {
			if (state("1010") != -1) {
				least[0] = Math.min(least[0], size("1010"));
				return false;
			}
			return true;
		}, 20000));
		// Resumed with a Range request: the count never went back below the paused bytes.
		assertTrue(least[0] >= paused);
		assertApk(apkFile("1010"), server.app("1010"));

		// The row still on the screen is tapped after the download finished.
		row.findViewById(R.id.listitem_button_right).performClick();
		// The stale row is tapped; a freshly built row must then read download_open.
		assertEquals(main.getString(R.string.download_open), text(list.getAdapter().getView(0, null, list), R.id.download_status_textview));
	}

	@Test
	public void deleteRemovesTheRecordTheFileAndTheNotification() throws Exception {
		download("1016");
		// Polls up to 20 s until an activity start is queued; the apk must exist by then.
		assertTrue(Phone.waitFor(() -> Phone.app().peekNextStartedActivity() != null, 20000));
		assertTrue(apkFile("1016").exists());
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// A downloading notification must be posted, so that the deletion can be seen removing it.
		assertTrue(shadowOf(notifications).getNotification(DownloadNotifier.DOWNLOADING_NOTIFY_ID) != null);
		ListView list = openDownloadPage();
		assertEquals(Arrays.asList(name("1016")), Phone.rowTexts(list, R.id.app_name));

		View row = expand(list, 0);
		// For a finished download, the row's buttons are install and delete.
		assertEquals(main.getString(R.string.item_operate_install), text(row, R.id.listitem_button_left));
		assertEquals(main.getString(R.string.item_operate_delete), text(row, R.id.listitem_button_right));
		row.findViewById(R.id.listitem_button_right).performClick();

		// After the delete there are no rows, no file and no downloaded record, the notification
		// is gone, and errorView shows no_download_log in place of the list.
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(apkFile("1016").exists());
		assertEquals(0, RuntimeEnvironment.getApplication().getContentResolver()
				.query(DownloadingColumns.downloadedUri, null, null, null, null).getCount());
		assertNull(shadowOf(notifications).getNotification(DownloadNotifier.DOWNLOADING_NOTIFY_ID));
		// Tab fragment 1 of ManagerTabFragment is this download page.
		DownloadManagerFragment page = (DownloadManagerFragment) ((ManagerTabFragment) manager.getSupportFragmentManager()
				.findFragmentByTag("ManagerTabFragment")).getTabFragments()[1];
		assertEquals(View.VISIBLE, page.errorView.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(main.getString(R.string.no_download_log), text(page.errorView, R.id.network_text));
	}

	/** Taps the state button of the app's home row. */
	private void download(String appId) {
		// Each call launches a fresh main screen and stores it in main.
		main = Phone.launch();
		main.findViewById(R.id.home_button).performClick();
		ListView home = (ListView) Phone.openSelectedTab(main).findViewById(R.id.listView1);
		assertTrue(Phone.waitFor(() -> Phone.rowWith(home, R.id.app_name, name(appId)) != null, 15000));
		View state = Phone.rowWith(home, R.id.app_name, name(appId)).findViewById(R.id.download_status_textview);
		assertTrue(Phone.waitFor(() -> state.getTag(R.string.app_name) != null, 5000));
		state.performClick();
	}

	/** The manager tab, then its download page (Robolectric's TabHost draws no tab views to tap). */
	private ListView openDownloadPage() {
		main.findViewById(R.id.manager_button).performClick();
		manager = (FragmentActivity) Phone.openSelectedTab(main);
		((TabHost) manager.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		return (ListView) manager.findViewById(R.id.download_manager_listview);
	}

	/** Taps the row so that it opens its buttons, and returns it as the list now shows it. */
	private static View expand(ListView list, int position) {
		// The click passes a freshly built row view. The row is then built again so that its
		// visibility reflects the expanded state.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.download_operate_layout).getVisibility());
		return row;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private String name(String appId) {
		return title(server.app(appId));
	}

	private static File apkFile(String appId) {
		// The apk is stored under its app id alone, with no extension.
		return new File(Environment.getExternalStorageDirectory(), "ucappstore/apk/" + appId);
	}

	/** The state of the app's downloading record, -1 when it has none. */
	private static int state(String appId) {
		return (int) column(appId, 3);
	}

	private static long size(String appId) {
		return column(appId, 5);
	}

	/**
	 * Queries the downloading table for the app's record. With no row, moveToFirst is false and -1
	 * is returned, so state and size both read -1 once the record is gone. Column 3 holds the
	 * state and column 5 the byte count; the cursor is closed on every call.
	 */
	private static long column(String appId, int column) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
				.query(DownloadingColumns.downloadingUri, null, "file_app_id = ?", new String[] {appId}, null);
		long value = cursor.moveToFirst() ? cursor.getLong(column) : -1;
		cursor.close();
		return value;
	}
}
