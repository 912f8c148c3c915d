package com.uc.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The options menu on the MENU key: settings, feedback and quit. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest extends StoreTestBase {
	private static KeyEvent menuKey() {
		return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
	}

	@Test
	public void menuKeyOpensTheMenuAndQuitFinishesEveryScreen() {
		MainTabActivity main = Phone.launch();
		HomeActivity home = (HomeActivity) Phone.openSelectedTab(main);
		assertTrue(Phone.waitFor(() -> home.menuEnabled, 15000));

		home.dispatchKeyEvent(menuKey());
		assertTrue(home.menuWindow.isShowing());
		// The open menu has the focus, so the second press reaches the menu itself.
		View menu = home.menuWindow.getContentView();
		assertTrue(Phone.waitFor(menu::isFocused, 1000));
		assertTrue(menu.getRootView().dispatchKeyEvent(menuKey()));
		assertFalse(home.menuWindow.isShowing());

		home.dispatchKeyEvent(menuKey());
		menu.findViewById(R.id.menu_setting).performClick();
		assertEquals(SettingActivity.class.getName(), Phone.app().getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.menu_feedback).performClick();
		assertEquals(SuggestionFeedback.class.getName(), Phone.app().getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.menu_quit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.quit_message), shadowOf(confirm).getMessage().toString());
		assertFalse(home.isFinishing());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Phone.waitFor(() -> home.isFinishing() && main.isFinishing(), 2000));
	}
}
