/*
 * Checks the details screen's main button for an app whose package file and downloaded row the
 * test writes before the screen opens. The home list's second child is clicked, and the details
 * object is read from the queued intent with peek, so startNext can still open that screen.
 * recordDownloaded fills the file byte by byte from StoreServer.apkByte and inserts a downloaded
 * row. The button must then read as install, and its click must start an ACTION_VIEW intent with
 * the package archive type whose file has the catalogue's size.
 */
package com.uc.appstore.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.ui.DetailsActivity;
import com.uc.appstore.utils.download.DownloadInfo;
import com.uc.appstore.utils.download.DownloadManager;
import com.uc.appstore.utils.download.DownloadingColumns;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StoreServer;

/**
 * The details screen's main button for an app that was downloaded. A class of its own, since the
 * download manager is a process-wide singleton that keeps the first screen's context.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDetailButtonTest extends StoreTestBase {
	/** Records the download as the app does when one finishes: the file, then its downloaded row. */
	private void recordDownloaded(Activity home, AppDetails app) throws Exception {
		// The catalogue's bytes value sets the file length, which the last check compares with the
		// installer's file.
		long size = Long.parseLong(server.app(app.getAppId()).get("bytes"));
		try (FileOutputStream out = new FileOutputStream(DownloadManager.getInstance(home).getTaskFile(app.getAppId()))) {
			for (long i = 0; i < size; i++) {
				// Writes one byte per call. The counter is a long, the same type as size.
				out.write(StoreServer.apkByte(Integer.parseInt(app.getAppId()), i));
			}
		}
		DownloadInfo info = new DownloadInfo(app);
		// Status is set to 2 and both sizes to the file length before
		// DownloadManager.toContentValues turns the record into a row.
		info.status = 2;
		info.totalSize = size;
		info.downloadedSize = size;
		home.getContentResolver().insert(DownloadingColumns.downloadedUri, DownloadManager.toContentValues(info));
	}

	@Test
	public void aDownloadedAppOffersInstallAndInstallOpensTheInstallerOnItsFile() throws Exception {
		Activity home = Phone.openSelectedTab(Phone.launch());
		ListView list = (ListView) home.findViewById(R.id.listView1);
		assertTrue(Phone.waitFor(() -> list.getChildCount() > 1, 15000));
		// Clearing the queue makes peek return the intent from this click, not one from the
		// launch.
		Phone.app().clearNextStartedActivities();
		list.performItemClick(list.getChildAt(1), 1, 0);
		// peek leaves the intent queued for startNext. The download is recorded before the screen
		// starts, so the screen sees it when it loads.
		AppDetails app = (AppDetails) Phone.app().peekNextStartedActivity().getSerializableExtra("key_details");
		recordDownloaded(home, app);

		DetailsActivity details = Phone.startNext(DetailsActivity.class);
		assertTrue(Phone.waitFor(() -> details.findViewById(R.id.details_c_layout).getVisibility() == View.VISIBLE, 10000));
		TextView button = (TextView) details.findViewById(R.id.details_operate);
		assertEquals(details.getString(R.string.item_state_install), button.getText().toString());

		button.performClick();
		Intent install = Phone.app().getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Long.parseLong(server.app(app.getAppId()).get("bytes")), new File(install.getData().getPath()).length());
	}
}
