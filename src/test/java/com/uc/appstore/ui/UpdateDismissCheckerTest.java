package com.uc.appstore.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.utils.AppUtils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab's prompt to update this store, when the update check found a newer version of it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDismissCheckerTest extends StoreTestBase {
	private static final long DAY = 24 * 3600 * 1000L;
	private static DialogFragment prompt(HomeActivity home) {
		return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog_tag");
	}

	@Test
	public void promptShowsOncePerRunAndWaitsAWeekAfterADismissal() {
		MainTabActivity main = Phone.launch();
		HomeActivity home = (HomeActivity) Phone.openSelectedTab(main);
		assertTrue(Phone.waitFor(() -> prompt(home) != null, 15000));
		assertTrue(prompt(home).getDialog().isShowing());
		String version = ((TextView) prompt(home).getDialog().findViewById(R.id.update_version)).getText().toString();
		for (Map<String, String> app : server.apps) {
			if (app.get("package").equals(home.getPackageName())) {
				assertTrue(version.contains(app.get("versionname")));
			}
		}

		// dismissed: its time is kept, and the prompt is not shown again in this run
		prompt(home).getDialog().findViewById(R.id.ingore_button_dialog).performClick();
		assertTrue(Phone.waitFor(() -> prompt(home) == null, 2000));
		long dismissed = AppUtils.getLongPref(home, "update_dismiss_time");
		assertTrue(System.currentTimeMillis() - dismissed < 60000);
		AppUtils.putLong(home, "update_dismiss_time", dismissed - 8 * DAY);
		assertFalse(Phone.waitFor(() -> prompt(home) != null, 2500));

		// the next run: held back within a week of the dismissal, shown after it
		CustomApplication.updateDialogShown = false;
		AppUtils.putLong(home, "update_dismiss_time", System.currentTimeMillis() - 6 * DAY);
		assertFalse(Phone.waitFor(() -> prompt(home) != null, 2500));
		AppUtils.putLong(home, "update_dismiss_time", System.currentTimeMillis() - 8 * DAY);
		assertTrue(Phone.waitFor(() -> prompt(home) != null, 2500));
	}
}
