/*
 * Tests the about screen as opened with key_fromwhere "setting": the version line, the update
 * check against the test server, and a check that fails because the server is stopped.
 * checkForUpdate presses the button and polls the fragment tagged dialog_tag until it is an
 * UpdateDialogFragment that is not in progress mode and has a showing dialog, which skips the
 * progress dialog kept under the same tag. downloading looks for the package in both the
 * downloading and the downloaded tables. Near its end, the first test raises the installed version
 * code to the catalogue's to reach the "newest" message, so its steps must run in the order shown.
 */
package com.uc.appstore.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.ui.AboutActivity;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.download.DownloadingColumns;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The about screen, as opened from the settings screen: version and the check for a newer store. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest extends StoreTestBase {
	/** Presses "check update" and waits for the update dialog (not the progress one) to come up. */
	private static UpdateDialogFragment checkForUpdate(AboutActivity about) {
		about.findViewById(R.id.check_update_button).performClick();
		// A one-element array lets the lambda hand back the fragment it found, since a lambda can
		// only capture effectively final locals.
		UpdateDialogFragment[] found = new UpdateDialogFragment[1];
		assertTrue(Phone.waitFor(() -> {
			Fragment f = about.getSupportFragmentManager().findFragmentByTag("dialog_tag");
			found[0] = f instanceof UpdateDialogFragment && !((UpdateDialogFragment) f).progressMode ? (UpdateDialogFragment) f : null;
			return found[0] != null && found[0].getDialog() != null && found[0].getDialog().isShowing();
		}, 10000));
		return found[0];
	}

	private static boolean downloading(String pkg) {
		// A package counts as downloading when either table has a row for it, so a download that
		// has already finished still passes.
		for (Uri uri : new Uri[] {DownloadingColumns.downloadingUri, DownloadingColumns.downloadedUri}) {
			Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, "file_package_name = ?", new String[] {pkg}, null);
			boolean found = c.getCount() > 0;
			c.close();
			if (found) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void checkUpdateOffersTheStoresNewerVersionOrSaysItIsTheNewest() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class).putExtra("key_fromwhere", "setting");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		String pkg = about.getPackageName();
		// The installed version code is the reference point: the dialog must offer a catalogue
		// entry for the same package with a higher code.
		int ownVersion = about.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		assertEquals(about.getString(R.string.details_version) + about.getPackageManager().getPackageInfo(pkg, 0).versionName,
				((TextView) about.findViewById(R.id.about_version)).getText().toString());

		Map<String, String> newer = null;
		for (Map<String, String> app : server.apps) {
			// When several entries qualify, the last one in catalogue order is kept. When none
			// does, newer stays null.
			if (app.get("package").equals(pkg) && Integer.parseInt(app.get("versioncode")) > ownVersion) {
				newer = app;
			}
		}
		UpdateDialogFragment offer = checkForUpdate(about);
		Map<String, String> post = null;
		// Keeps the last recorded post whose path ends with get_upinfo_androidclient.php, that is,
		// the latest update request.
		for (Map<String, String> p : server.posts) {
			post = p.get("path").endsWith("get_upinfo_androidclient.php") ? p : post;
		}
		assertFalse(post.get("key").isEmpty());
		// The items field is checked as text for the JSON pairs packagename and version, where
		// version is the installed version code.
		assertTrue(post.get("items").contains("\"packagename\":\"" + pkg + "\""));
		assertTrue(post.get("items").contains("\"version\":\"" + ownVersion + "\""));
		assertTrue(offer.versionText.getText().toString().contains(newer.get("versionname")));

		// ignoring keeps the time of the dismissal; confirming downloads the newer package
		offer.ignoreButton.performClick();
		// The dismissal shows up as the update_dismiss_time preference becoming positive.
		assertTrue(Phone.waitFor(() -> AppUtils.getLongPref(about, "update_dismiss_time") > 0, 2000));
		offer = checkForUpdate(about);
		offer.sureButton.performClick();
		assertTrue(Phone.waitFor(() -> downloading(pkg), 10000));

		// once this store is as new as the catalogue's, the check says so
		shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = Integer.parseInt(newer.get("versioncode"));
		// Resetting the shadow makes the dialog found after the click the one from this check, not
		// one shown earlier.
		ShadowAlertDialog.reset();
		about.findViewById(R.id.check_update_button).performClick();
		assertTrue(Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog newest = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(about.getString(R.string.about_is_new_msg), shadowOf(newest).getMessage().toString());
	}

	@Test
	public void aFailedCheckClosesTheProgressWithoutSayingTheVersionIsTheNewest() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class).putExtra("key_fromwhere", "setting");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		AboutFragment fragment = (AboutFragment) about.getSupportFragmentManager().findFragmentByTag("AboutFragment");
		// Stopping the server makes the check fail. The test waits for the fragment's imageLoader
		// to stop running, then expects the progress dialog to be gone and no alert dialog at all.
		server.stop();
		about.findViewById(R.id.check_update_button).performClick();
		assertTrue(Phone.waitFor(() -> !fragment.imageLoader.isRunning(), 10000));
		assertTrue(fragment.progressDialog.getDialog() == null || !fragment.progressDialog.getDialog().isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
