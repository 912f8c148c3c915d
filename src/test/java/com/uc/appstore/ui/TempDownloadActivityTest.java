/*
 * Follows a download started from the home list to the notifications it posts, then taps them
 * through the two relay screens back into the running main tab screen. The home row for catalogue
 * app 1016 is clicked once its status view carries a tag under the R.string.app_name key, and the
 * test then waits until both the downloading and the update notification exist. tap replays a
 * notification's content intent: the relay screen must be finishing right after setup, and the
 * intent it starts is handed to the main screen as a new intent, which must select the manager
 * tab. pager reads which page of the manager's view pager is current; the test expects 1 after the
 * download notification and 0 after the update one.
 */
package com.uc.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.ui.fragment.ManagerTabFragment;
import com.uc.appstore.utils.download.DownloadNotifier;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Tapping the download and update notifications, through TempDownloadActivity and TempUpdateActivity. */
@RunWith(RobolectricTestRunner.class)
public class TempDownloadActivityTest extends StoreTestBase {

	@Before
	public void setUp() {
		// Reports external storage as mounted before each test, so that code checking the storage
		// state sees it as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void notificationTapsOpenTheManagersDownloadAndUpdatePages() {
		MainTabActivity main = Phone.launch();
		main.findViewById(R.id.home_button).performClick();
		ListView home = (ListView) Phone.openSelectedTab(main).findViewById(R.id.listView1);
		String name = title(server.app("1016"));
		assertTrue(Phone.waitFor(() -> Phone.rowWith(home, R.id.app_name, name) != null, 15000));
		View state = Phone.rowWith(home, R.id.app_name, name).findViewById(R.id.download_status_textview);
		// The status view is clicked only after it has been tagged, that is, after the row is
		// bound to its app.
		assertTrue(Phone.waitFor(() -> state.getTag(R.string.app_name) != null, 5000));
		state.performClick();
		// The catalogue offers a newer version of this store, so the update notification shows too.
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Phone.waitFor(() -> Phone.app().peekNextStartedActivity() != null
				&& shadowOf(notifications).getNotification(DownloadNotifier.UPDATE_NOTIFY_ID) != null, 20000));
		// Takes the activity started by the click off the queue, so that the next one tap reads is
		// the relay's.
		Phone.app().getNextStartedActivity();

		Notification download = shadowOf(notifications).getNotification(DownloadNotifier.DOWNLOADING_NOTIFY_ID);
		// Swiping the download notification away leads to TempDeleteActivity, which is checked
		// through the saved intent of its delete PendingIntent.
		assertEquals(TempDeleteActivity.class.getName(), shadowOf(download.deleteIntent).getSavedIntent().getComponent().getClassName());
		FragmentActivity manager = tap(main, download, TempDownloadActivity.class);
		assertEquals(1, pager(manager));
		assertEquals(Arrays.asList(name), Phone.rowTexts((ListView) manager.findViewById(R.id.download_manager_listview), R.id.app_name));

		Notification update = shadowOf(notifications).getNotification(DownloadNotifier.UPDATE_NOTIFY_ID);
		assertEquals(0, pager(tap(main, update, TempUpdateActivity.class)));
	}

	/** Taps the notification; the main tabs, singleTask and running, get its intent as a new intent. */
	private static FragmentActivity tap(MainTabActivity main, Notification notification, Class<? extends Activity> through) {
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(through.getName(), intent.getComponent().getClassName());
		// Robolectric's setup runs create, start and resume, and the relay must already be
		// finishing after that.
		assertTrue(Robolectric.buildActivity(through, intent).setup().get().isFinishing());
		// The main screen is already running, so the relay's intent is delivered through
		// performNewIntent, called by reflection, rather than by a fresh launch.
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "performNewIntent",
				ClassParameter.from(Intent.class, Phone.app().getNextStartedActivity()));
		assertEquals("manager", main.getTabHost().getCurrentTabTag());
		return (FragmentActivity) Phone.openSelectedTab(main);
	}

	private static int pager(FragmentActivity manager) {
		// The manager fragment is found by its tag "ManagerTabFragment", and its viewPager field
		// gives the current page.
		return ((ManagerTabFragment) manager.getSupportFragmentManager().findFragmentByTag("ManagerTabFragment")).viewPager.getCurrentItem();
	}
}
