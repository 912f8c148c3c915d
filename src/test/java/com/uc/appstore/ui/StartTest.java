package com.uc.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.uc.appstore.Phone;
import com.uc.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start job: the launcher hands over to the main screen, whose buttons select the five tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensMainTabsAndEachButtonOpensItsTab() {
		MainTabActivity main = Phone.launch();
		assertEquals("home", main.getTabHost().getCurrentTabTag());
		Activity home = Phone.openSelectedTab(main);
		assertTrue(home instanceof HomeActivity);
		assertSame(main, home.getParent());

		int[] buttons = {R.id.kinds_button, R.id.rank_button, R.id.search_button, R.id.manager_button, R.id.home_button};
		Class<?>[] screens = {ClassifyActivity.class, RankActivity.class, SearchActivity.class, ManagerActivity.class, HomeActivity.class};
		String[] tags = {"kinds", "rank", "search", "manager", "home"};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(tags[i], main.getTabHost().getCurrentTabTag());
			assertTrue(main.findViewById(buttons[i]).isSelected());
			Activity child = Phone.openSelectedTab(main);
			assertEquals(screens[i], child.getClass());
			assertSame(main, child.getParent());
		}
	}
}
