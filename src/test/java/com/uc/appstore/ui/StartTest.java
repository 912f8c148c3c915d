package com.uc.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start job: the launcher hands over to the main screen, whose buttons select the five tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends StoreTestBase {
	@Test
	public void launcherOpensHomeWithTheStoresBannersAndRecommendedApps() {
		MainTabActivity main = Phone.launch();
		assertEquals("home", main.getTabHost().getCurrentTabTag());
		Activity home = Phone.openSelectedTab(main);
		assertTrue(home instanceof HomeActivity);
		assertSame(main, home.getParent());

		ListView list = (ListView) home.findViewById(R.id.listView1);
		List<String> recommended = new ArrayList<>();
		for (Map<String, String> app : server.apps) {
			if (app.get("flags").contains("R")) {
				recommended.add(title(app));
			}
		}
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).equals(recommended), 15000));
		assertEquals(3, ((ViewPager) home.findViewById(R.id.recommend_pager)).getAdapter().getCount());
	}

	@Test
	public void eachTabButtonOpensItsScreenUnderTheMainTabs() {
		MainTabActivity main = Phone.launch();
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
