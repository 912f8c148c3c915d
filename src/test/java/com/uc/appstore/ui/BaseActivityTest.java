/*
 * Works through HomeActivity's MENU popup. It first dismisses the update prompt with the ignore
 * button. A MENU press opens the popup and a second press on the popup closes it. Settings and
 * feedback each record one started activity. Quit asks for confirmation, finishes home and main,
 * and writes the quit time into the system log provider. The stored quit time is then moved eight
 * days back, and the test expects an update-check post and the update notification.
 */
package com.uc.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.utils.download.DownloadNotifier;
import com.uc.appstore.utils.download.SystemLogColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** The options menu on the MENU key: settings, feedback and quit. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest extends StoreTestBase {
	/**
	 * Only ACTION_DOWN is sent, with no matching ACTION_UP.
	 */
	private static KeyEvent menuKey() {
		return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
	}

	@Test
	public void menuKeyOpensTheMenuAndQuitFinishesEveryScreenAndStartsTheSevenDayCheck() {
		MainTabActivity main = Phone.launch();
		HomeActivity home = (HomeActivity) Phone.openSelectedTab(main);
		// Waits until HomeActivity sets menuEnabled, because MENU presses are not expected to open
		// the popup before that.
		assertTrue(Phone.waitFor(() -> home.menuEnabled, 15000));
		// The user first puts off the prompt to update this store.
		assertTrue(Phone.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("dialog_tag") != null, 15000));
		((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog_tag")).getDialog().findViewById(R.id.ingore_button_dialog).performClick();
		// The prompt fragment must be gone before MENU is pressed.
		assertTrue(Phone.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("dialog_tag") == null, 2000));

		home.dispatchKeyEvent(menuKey());
		assertTrue(home.menuWindow.isShowing());
		// The open menu has the focus, so the second press reaches the menu itself.
		View menu = home.menuWindow.getContentView();
		// The popup content must hold focus; otherwise the second press would go to the activity
		// instead.
		assertTrue(Phone.waitFor(menu::isFocused, 1000));
		// Dispatched on the popup's root view; true means the press was handled.
		assertTrue(menu.getRootView().dispatchKeyEvent(menuKey()));
		assertFalse(home.menuWindow.isShowing());

		home.dispatchKeyEvent(menuKey());
		menu.findViewById(R.id.menu_setting).performClick();
		assertEquals(SettingActivity.class.getName(), Phone.app().getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.menu_feedback).performClick();
		assertEquals(SuggestionFeedback.class.getName(), Phone.app().getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.menu_quit).performClick();
		// The latest AlertDialog is the quit confirmation.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.quit_message), shadowOf(confirm).getMessage().toString());
		assertFalse(home.isFinishing());
		// Taken just before confirming, so the stored quit time must lie between before and now.
		long before = System.currentTimeMillis();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Phone.waitFor(() -> home.isFinishing() && main.isFinishing(), 2000));
		// The phone destroys the finished screens; after a quit none starts again.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(home);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
		// Null means no activity was started after the screens were destroyed.
		assertNull(Phone.app().getNextStartedActivity());
		Cursor row = home.getContentResolver().query(SystemLogColumns.systemLogUri, null, null, null, null);
		assertTrue(row.moveToFirst());
		// Column 1 of the first row holds the quit time in milliseconds as a string.
		long quit = Long.parseLong(row.getString(1));
		row.close();
		assertTrue(quit >= before && quit <= System.currentTimeMillis());

		// Eight days after the quit, the running service checks for updates and says so.
		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears earlier notifications and posts, so only what follows the backdating counts.
		notifications.cancelAll();
		server.posts.clear();
		ContentValues values = new ContentValues();
		// 8 * 24 * 3600 * 1000 = 691,200,000 ms. The L keeps the product in long arithmetic.
		values.put("system_lastest_quit", String.valueOf(quit - 8 * 24 * 3600 * 1000L));
		home.getContentResolver().update(SystemLogColumns.systemLogUri, values, null, null);
		assertTrue(Phone.waitFor(() -> shadowOf(notifications).getNotification(DownloadNotifier.UPDATE_NOTIFY_ID) != null, 15000));
		// At least one post must go to a path ending in the update-info endpoint.
		assertNotNull(server.posts.stream().filter(p -> p.get("path").endsWith("/get_upinfo_androidclient.php")).findFirst().orElse(null));
	}
}
