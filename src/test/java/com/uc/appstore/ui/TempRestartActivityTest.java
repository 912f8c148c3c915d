package com.uc.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.uc.appstore.Phone;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.common.AppstoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The restart of the UI: the open screens finish and the main screen starts again. */
@RunWith(RobolectricTestRunner.class)
public class TempRestartActivityTest extends StoreTestBase {
	@Test
	public void restartFinishesTheOpenScreensAndStartsTheMainScreen() {
		MainTabActivity main = Phone.launch();
		HomeActivity home = (HomeActivity) Phone.openSelectedTab(main);
		while (Phone.app().getNextStartedActivity() != null) {
		}

		TempRestartActivity restart = Robolectric.buildActivity(TempRestartActivity.class).setup().get();
		assertTrue(Phone.waitFor(restart::isFinishing, 2000));
		assertTrue(home.isFinishing());
		assertTrue(main.isFinishing());
		Intent next = Phone.app().getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// a restart is not a quit: the background service keeps waiting for the app
		assertFalse(AppstoreServer.activityFlag);
	}
}
