/*
 * Checks the download records through the application's ContentResolver, the way the app reaches
 * them, with no server or activity involved. The first test round-trips one row each through the
 * downloading and downloaded URIs. The second fills two tables, then calls the helper's onUpgrade
 * directly and expects both tables emptied.
 */
package com.uc.appstore.utils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download records kept by the provider of com.vanceinfo.uc. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadDataBaseTest {

	/**
	 * One record of 1000 bytes with done bytes received. Name and URL are built from the app id,
	 * which is also stored in file_app_id, the column the queries select on.
	 */
	private static ContentValues row(String appId, int state, long done) {
		ContentValues values = new ContentValues();
		values.put("filename", "app" + appId);
		values.put("fileurl", "http://apk.store.example/apk/file/" + appId + ".apk");
		values.put("filestate", state);
		values.put("filetotalsize", 1000);
		values.put("filedownloadsize", done);
		values.put("filedownloadspeed", 0);
		values.put("file_app_id", appId);
		return values;
	}

	@Test
	public void downloadingAndDownloadedRowsComeBackFromTheirUris() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		resolver.insert(DownloadingColumns.downloadingUri, row("1001", 1, 400));
		resolver.insert(DownloadingColumns.downloadedUri, row("1002", 2, 1000));

		Cursor downloading = resolver.query(DownloadingColumns.downloadingUri, null, "file_app_id = ?", new String[] {"1001"}, null);
		assertTrue(downloading.moveToFirst());
		// A null projection returns every column in table order, so these indexes pin the layout:
		// 3 is filestate, 5 filedownloadsize, 11 file_app_id. A column added or moved ahead of
		// them breaks these asserts.
		assertEquals(400, downloading.getLong(5));
		assertEquals(1, downloading.getCount());
		downloading.close();

		// No selection here: a count of one means the row inserted through downloadingUri does not
		// show through this URI.
		Cursor downloaded = resolver.query(DownloadingColumns.downloadedUri, null, null, null, null);
		assertEquals(1, downloaded.getCount());
		assertTrue(downloaded.moveToFirst());
		assertEquals("1002", downloaded.getString(11));
		assertEquals(2, downloaded.getInt(3));
		downloaded.close();
	}

	@Test
	public void anUpgradeEmptiesEveryTableIncludingTheSystemLog() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		resolver.insert(DownloadingColumns.downloadingUri, row("1001", 1, 400));
		ContentValues quit = new ContentValues();
		quit.put("system_lastest_quit", "1700000000000");
		resolver.insert(SystemLogColumns.systemLogUri, quit);

		// The helper is built outside the provider with null as its first argument, and its
		// upgrade from version 1 to 2 runs on its own writable database.
		DownloadDbHelper helper = new DownloadDbHelper(null, RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		helper.onUpgrade(db, 1, 2);
		for (String table : new String[] {"downloading", "systemlog"}) {
			// The table name is the assert message, so a failure names the table that kept rows.
			Cursor rows = db.query(table, null, null, null, null, null, null);
			assertEquals(table, 0, rows.getCount());
			rows.close();
		}
	}
}
