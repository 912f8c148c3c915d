/*
 * Runs downloads end to end: a tap on a home row's state button goes through DownloadManager to
 * the StoreServer's apk route. Results are then read from the provider's downloading, downloaded
 * and download-log URIs and from started activities, toasts, dialogs and notifications. setUp
 * resets the two download singletons and mounts external storage before each test. openHome has to
 * run before tapDownload, since it sets main and waits for the list to fill.
 */
package com.uc.appstore.utils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.ui.MainTabActivity;
import com.uc.appstore.ui.SettingActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Downloads started from a home row: the APK lands in the download folder and goes to the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends StoreTestBase {
	/**
	 * Set by openHome, or directly by a test; strings and system services are read from it.
	 */
	private MainTabActivity main;

	@Before
	public void setUp() {
		// Each test is a new phone: the download singletons of the last test's process go with it.
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DownloadNotifier.class, "instance", null);
		// The APK is written under Environment.getExternalStorageDirectory(), and the tests expect
		// that only while storage reports as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void aCompletedDownloadIsRecordedLoggedAndHandedToTheInstaller() throws Exception {
		tapDownload(openHome(), "1016");
		// The first started activity is taken to be the installer, so its arrival marks the end of
		// the download.
		assertTrue(Phone.waitFor(() -> Phone.app().peekNextStartedActivity() != null, 20000));

		// The file is named by the app id alone, with no extension.
		File apk = new File(Environment.getExternalStorageDirectory(), "ucappstore/apk/1016");
		assertApk(apk, server.app("1016"));
		// A finished download appears under the downloaded URI and no longer under the downloading
		// one.
		assertEquals(1, count(DownloadingColumns.downloadedUri, "file_app_id", "1016"));
		assertEquals(0, count(DownloadingColumns.downloadingUri, "file_app_id", "1016"));
		// count joins " = ?" to the column, so this selection reads "app_download_state = 2 and
		// app_package_name = ?"; state 2 marks a completed download in the log.
		assertEquals(1, count(DownloadLogColumns.downloadLogUri, "app_download_state = 2 and app_package_name", server.app("1016").get("package")));
		Intent install = Phone.app().getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The completion notification stays up, and the task let go of the file it wrote.
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's id is the app id as a number, 1016, and its PendingIntent carries the
		// same install URI.
		assertEquals(install.getData(), shadowOf(shadowOf(notifications).getNotification(1016).contentIntent).getSavedIntent().getData());
		// Polled for up to 2 s, since the writer may close the file only after the install intent
		// has started.
		assertTrue(Phone.waitFor(() -> !isOpen(apk), 2000));
	}

	@Test
	public void aDownloadTheServerDoesNotHaveFailsWithItsToastAndIsLogged() throws Exception {
		main = Phone.launch();
		// 4242 is not in the catalogue, so the server's apk route answers 404.
		assertNull(server.app("4242"));
		AppDetails unknown = new AppDetails();
		// Only the fields a download reads are set, under the same JSON keys the server's app
		// replies use.
		unknown.populateFromJson(new JSONObject().put("appId", "4242").put("title", "未知应用").put("versionCode", "1")
				.put("packageName", "com.example.unknown").put("packageUrl", "http://apk.store.example/apk/file/4242.apk"));
		DownloadManager.getInstance(main).download(unknown);

		assertTrue(Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		assertEquals("未知应用" + main.getString(R.string.download_error_toast), ShadowToast.getTextOfLatestToast());
		// State 4 marks the failure both in the downloading record and in the download log.
		assertEquals(1, count(DownloadingColumns.downloadingUri, "filestate = 4 and file_app_id", "4242"));
		assertEquals(1, count(DownloadLogColumns.downloadLogUri, "app_download_state = 4 and app_package_name", "com.example.unknown"));
		assertNull(Phone.app().getNextStartedActivity());
	}

	@Test
	public void aDownloadWhenTheStoreCannotBeReachedFailsWithItsToast() throws Exception {
		ListView list = openHome();
		// Stopping the server leaves the proxy properties on its closed port, so the download
		// cannot connect; server.app still works, as the catalogue stays in memory.
		server.stop();
		tapDownload(list, "1016");
		String failed = server.app("1016").get("title") + main.getString(R.string.download_error_toast);
		assertTrue(Phone.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(1, count(DownloadingColumns.downloadingUri, "filestate = 4 and file_app_id", "1016"));
	}

	@Test
	public void pausingQueuedDownloadsLeavesTheWorkersForTheNextOne() throws Exception {
		ListView list = openHome();
		// Five downloads are queued in this order, 1016 last.
		for (String appId : new String[] {"1010", "2004", "1004", "2027", "1016"}) {
			tapDownload(list, appId);
		}
		// Both workers are busy with the first two, so a tap on a queued row pauses it.
		tapDownload(list, "1004");
		tapDownload(list, "2027");
		// 1016 can only finish once the pauses let it reach a worker, so its arrival under the
		// downloaded URI shows the queue moved past the paused rows.
		assertTrue(Phone.waitFor(() -> count(DownloadingColumns.downloadedUri, "file_app_id", "1016") == 1, 30000));
		// A paused download stays under the downloading URI with state 3.
		assertEquals(1, count(DownloadingColumns.downloadingUri, "filestate = 3 and file_app_id", "1004"));
	}

	@Test
	public void withAutoInstallOffTheDownloadedFileIsKeptWithoutAskingTheInstaller() throws Exception {
		ListView list = openHome();
		// The setting is changed in a separately built SettingActivity; the download started next
		// must pick it up from wherever that activity stores it.
		CheckBox autoInstall = (CheckBox) Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.auto_install);
		assertTrue(autoInstall.isChecked());
		autoInstall.performClick();

		tapDownload(list, "1016");
		// With no installer to wait for, the completed-download log row marks the end.
		assertTrue(Phone.waitFor(() -> count(DownloadLogColumns.downloadLogUri, "app_download_state = 2 and app_package_name",
				server.app("1016").get("package")) == 1, 20000));
		assertApk(new File(Environment.getExternalStorageDirectory(), "ucappstore/apk/1016"), server.app("1016"));
		assertNull(Phone.app().getNextStartedActivity());
	}

	@Test
	public void installingOverAnAppWithAnotherSignatureAsksToUninstallItFirst() throws Exception {
		String pkg = server.app("1016").get("package");
		// A package of the same name is installed first, at versionCode 1 with a signature of its
		// own, so the download finds an existing app to compare against.
		PackageInfo installed = new PackageInfo();
		installed.packageName = pkg;
		installed.versionCode = 1;
		installed.signatures = new Signature[] {new Signature("0a0b0c0d")};
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

		tapDownload(openHome(), "1016");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The first dialog is the update question, and accepting it lets the download go ahead.
		assertEquals(main.getString(R.string.update_message), shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The next dialog, not an activity, is waited for, because the signature mismatch is
		// reported before any install starts.
		assertTrue(Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask, 20000));

		AlertDialog signature = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.signature_message), shadowOf(signature).getMessage());
		// Nothing may start before the user answers the signature dialog.
		assertNull(Phone.app().getNextStartedActivity());
		signature.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Phone.waitFor(() -> Phone.app().peekNextStartedActivity() != null, 2000));
		Intent uninstall = Phone.app().getNextStartedActivity();
		// Accepting asks the system to uninstall the old app through its package: URI.
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:" + pkg), uninstall.getData());
	}

	private ListView openHome() {
		main = Phone.launch();
		main.findViewById(R.id.home_button).performClick();
		ListView list = (ListView) Phone.openSelectedTab(main).findViewById(R.id.listView1);
		// Home is ready once a row titled as app 1016 exists; every test that uses this list taps
		// rows of it.
		assertTrue(Phone.waitFor(() -> Phone.rowWith(list, R.id.app_name, name("1016")) != null, 15000));
		return list;
	}

	/** Taps the state button of the app's row once the row knows the app's state. */
	private void tapDownload(ListView list, String appId) {
		TextView state = (TextView) Phone.rowWith(list, R.id.app_name, name(appId)).findViewById(R.id.download_status_textview);
		// The row sets a tag under the key R.string.app_name; a click before that would act on a
		// state the row does not yet have.
		assertTrue(Phone.waitFor(() -> state.getTag(R.string.app_name) != null, 5000));
		state.performClick();
	}

	private String name(String appId) {
		return title(server.app(appId));
	}

	/** Whether this process holds the file open, by its descriptors in /proc. */
	private static boolean isOpen(File file) {
		// Each entry of /proc/self/fd is a link to what that descriptor has open, so a link target
		// equal to the file's real path means the file is still open; this relies on a Linux
		// /proc.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath())) {
					return true;
				}
			} catch (IOException e) {
				// the descriptor closed while the list was read
			}
		}
		return false;
	}

	private static int count(Uri uri, String column, String value) {
		// The column string is joined with " = ?", so callers can put earlier conditions in front,
		// as in "filestate = 4 and file_app_id". The cursor is closed before the count is
		// returned.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, column + " = ?", new String[] {value}, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
