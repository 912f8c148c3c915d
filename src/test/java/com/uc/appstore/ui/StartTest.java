/*
 * Checks how the app starts: launching the main tab screen, opening the selected tab's child
 * screen, and the background threads tied to the launcher and to the main screen. The first test
 * compares the home list with the server's catalogue entries whose flags contain "R", in catalogue
 * order, and expects three banner pages. The second walks the five tab buttons in a fixed order
 * and checks the tag, the selection and the child class for each. The third finds threads by their
 * type and by the activity they hold, through Thread.getAllStackTraces.
 */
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
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
		// Builds the expected titles in server order. List.equals compares both content and order,
		// so the list must show exactly the recommended apps in that order.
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
		// Home comes last, so the loop also shows that switching back from another tab to the
		// first one works.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(tags[i], main.getTabHost().getCurrentTabTag());
			assertTrue(main.findViewById(buttons[i]).isSelected());
			Activity child = Phone.openSelectedTab(main);
			assertEquals(screens[i], child.getClass());
			assertSame(main, child.getParent());
		}
	}

	@Test
	public void theLaunchersTimerEndsAfterItsHandOverAndTheMainScreensWhenItIsDestroyed() throws InterruptedException {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The launcher starts the next screen by itself. Its timer thread is checked only once
		// that start has been queued.
		assertTrue(Phone.waitFor(() -> Phone.app().peekNextStartedActivity() != null, 10000));
		assertTrue(ends(t -> t instanceof LoadingTimerThread && ((LoadingTimerThread) t).activity == loading));
		// The main screen is built from the intent the launcher queued, so it gets that intent's
		// extras.
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, Phone.app().getNextStartedActivity()).setup();
		Predicate<Thread> updater = t -> t instanceof AdapterUpdateThread && ((AdapterUpdateThread) t).activity == main.get();
		// The updater thread must exist while the screen is alive, or the ends check after destroy
		// would pass with nothing to match.
		assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(updater));
		main.pause().stop().destroy();
		assertTrue(ends(updater));
	}

	/** Whether every live thread that matches ends within 3 s. */
	private static boolean ends(Predicate<Thread> matches) throws InterruptedException {
		// The loop runs over a snapshot of live threads. Each matching thread gets up to 3000 ms
		// to end, and the first one still alive makes the result false. When no thread matches,
		// the result is true.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (matches.test(t)) {
				t.join(3000);
				if (t.isAlive()) {
					return false;
				}
			}
		}
		return true;
	}
}
