/*
 * Drives the settings screen end to end. It opens the screen through the home screen's menu, then
 * checks each row against what it writes to preferences, to the system log provider and to the
 * download settings. The three static helpers read what the screen leaves behind: the files
 * prefixed cache_ in two cache subfolders, the third column of the first system log row, and the
 * next activity the application was asked to start. Both cache counts must be above zero before
 * the clear step, or the later check that they drop to zero would prove nothing.
 */
package com.uc.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.download.DownloadSettings;
import com.uc.appstore.utils.download.SystemLogColumns;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from the options menu of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends StoreTestBase {
	/**
	 * Counts the files whose names start with "cache_" in the given subfolder of the screen's
	 * cache directory. File.list returns null when the folder does not exist or cannot be read,
	 * and that case counts as 0.
	 */
	private static int cached(SettingActivity s, String dir) {
		String[] files = new File(s.getCacheDir(), dir).list((d, name) -> name.startsWith("cache_"));
		return files == null ? 0 : files.length;
	}

	/**
	 * Reads column index 2 of the first row of the system log provider. The result of moveToFirst
	 * is not checked, so this expects the query to return at least one row.
	 */
	private static String autoUpdateColumn(SettingActivity s) {
		Cursor c = s.getContentResolver().query(SystemLogColumns.systemLogUri, null, null, null, null);
		c.moveToFirst();
		String value = c.getString(2);
		c.close();
		return value;
	}

	/**
	 * Takes the next started intent off the application's queue, so each call uses up one. It
	 * returns the short class name joined to the key_fromwhere extra, for example
	 * ".ui.AboutActivity:setting".
	 */
	private static String openedScreen() {
		Intent intent = Phone.app().getNextStartedActivity();
		return intent.getComponent().getShortClassName() + ":" + intent.getStringExtra("key_fromwhere");
	}

	@Test
	public void togglesCountCacheAndRowsOfTheSettingsScreen() {
		MainTabActivity main = Phone.launch();
		HomeActivity home = (HomeActivity) Phone.openSelectedTab(main);
		// The menu key is sent only after the home screen's menu flag and the application's ready
		// flag both hold, with 15000 as the limit given to waitFor.
		assertTrue(Phone.waitFor(() -> home.menuEnabled && CustomApplication.appReady, 15000));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		home.menuWindow.getContentView().findViewById(R.id.menu_setting).performClick();
		SettingActivity s = Phone.startNext(SettingActivity.class);
		// Both caches must hold files first, so that the clear step below has something to remove.
		assertTrue(Phone.waitFor(() -> cached(s, "http") > 0 && cached(s, "icon") > 0, 15000));

		// auto install and auto delete are stored inverted; the update alert is stored inverted in the
		// preferences and as it is in the system log row.
		CheckBox install = (CheckBox) s.findViewById(R.id.auto_install);
		assertTrue(install.isChecked());
		s.findViewById(R.id.auto_install_view).performClick();
		assertFalse(install.isChecked());
		assertTrue(AppUtils.getBooleanPref(s, "auto_install"));
		s.findViewById(R.id.auto_delete_view).performClick();
		assertTrue(AppUtils.getBooleanPref(s, "auto_delete"));
		CheckBox alert = (CheckBox) s.findViewById(R.id.update_alert);
		s.findViewById(R.id.update_alert_view).performClick();
		// When the click leaves the box checked, the log row must hold "1" and the auto_update
		// preference must be false, and the reverse when it is unchecked.
		assertEquals(alert.isChecked() ? "1" : "0", autoUpdateColumn(s));
		assertEquals(!alert.isChecked(), AppUtils.getBooleanPref(s, "auto_update"));

		// the number of downloads at once, which the download manager reads
		s.findViewById(R.id.download_count).performClick();
		// Clicks position 2 of the latest dialog's list, the third choice, which the next two
		// lines expect to read as "3" on screen and as 3 from DownloadSettings.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		assertEquals("3", ((TextView) s.findViewById(R.id.number)).getText().toString());
		assertEquals(3, new DownloadSettings(s).getDownloadCount());

		s.findViewById(R.id.check_update).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The check_update row asks for confirmation first. Only after its positive button is the
		// toast compared with clear_success, and then the cache folders are counted again.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Phone.waitFor(() -> s.getString(R.string.clear_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(0, cached(s, "http") + cached(s, "icon"));

		s.findViewById(R.id.suggestion).performClick();
		// Each click queues one started intent and openedScreen takes it off the queue, so the
		// second check sees only the about screen's intent.
		assertEquals(".ui.SuggestionFeedback:setting", openedScreen());
		s.findViewById(R.id.about_layout).performClick();
		assertEquals(".ui.AboutActivity:setting", openedScreen());
		String folder = ((TextView) s.findViewById(R.id.install_success_choice)).getText().toString();
		// The folder row shows its label and the download directory on two lines joined by a
		// newline.
		assertEquals(s.getString(R.string.install_success_choice) + "\n" + new DownloadSettings(s).getDownloadDir(s), folder);
	}
}
