/*
 * Reads the banner and topic lines of stubs/catalogue.txt and launches the app. It waits until the
 * home banner pager has one page per banner line, then taps one app banner and one topic banner.
 * The app tap must start DetailsActivity, which shows the catalogue title without its version
 * tail. The topic tap must reach the running MainTabActivity, switch it to the "kinds" tab and
 * list that topic's apps in catalogue order. Fields are split on '|'. In a banner line, field 1 is
 * the kind and field 2 the app or topic id. In a topic line, field 1 is the topic id and field 4
 * holds comma-separated app ids.
 */
package com.uc.appstore.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.ui.DetailsActivity;
import com.uc.appstore.ui.MainTabActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** A tap on a home banner: a topic opens in the Kinds tab, an app in its details screen. */
@RunWith(RobolectricTestRunner.class)
public class BannerClickListenerTest extends StoreTestBase {
	@Test
	public void bannerTapOpensTheAppsDetailsOrTheTopicInTheKindsTab() throws Exception {
		List<String[]> banners = new ArrayList<>();
		List<String[]> topics = new ArrayList<>();
		// The path is relative to the working directory, so the test must run from the directory
		// that holds stubs.
		for (String line : Files.readAllLines(Paths.get("stubs", "catalogue.txt"))) {
			if (line.startsWith("banner|")) {
				banners.add(line.split("\\|"));
			} else if (line.startsWith("topic|")) {
				topics.add(line.split("\\|"));
			}
		}
		MainTabActivity main = Phone.launch();
		Activity home = Phone.openSelectedTab(main);
		ViewPager banner = (ViewPager) home.findViewById(R.id.recommend_pager);
		// A page count equal to the number of banner lines shows that the banners have loaded; any
		// other count fails after 15 seconds.
		assertTrue(Phone.waitFor(() -> banner.getAdapter().getCount() == banners.size(), 15000));

		int app = indexOf(banners, "app");
		Intent intent = tap(banner, app);
		assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records started intents, so the test builds DetailsActivity itself from
		// the recorded one.
		Activity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		Map<String, String> shown = server.app(banners.get(app)[2]);
		String title = title(shown);
		TextView name = (TextView) details.findViewById(R.id.app_name);
		assertTrue(Phone.waitFor(() -> name.getText().toString().equals(title), 15000));

		int topic = indexOf(banners, "topic");
		intent = tap(banner, topic);
		assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
		// MainTabActivity is singleTask and running, so the intent reaches it as a new intent.
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "performNewIntent", ClassParameter.from(Intent.class, intent));
		assertEquals("kinds", main.getTabHost().getCurrentTabTag());
		Activity kinds = Phone.openSelectedTab(main);
		List<String> titles = new ArrayList<>();
		for (String[] t : topics) {
			// Picks every topic line whose id matches the tapped banner's field 2; if several
			// lines match, their titles are appended in file order.
			if (t[1].equals(banners.get(topic)[2])) {
				for (String id : t[4].split(",")) {
					String full = server.app(id).get("title");
					// Cuts at the last " v": "Foo v1.2" gives "Foo". A title without " v" makes
					// substring throw.
					titles.add(full.substring(0, full.lastIndexOf(" v")));
				}
			}
		}
		ListView list = (ListView) kinds.findViewById(R.id.update_listview1);
		// List equality, so both the order and the count of rows must match.
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).equals(titles), 15000));
		// isShown also needs every ancestor to be visible, so a list hidden inside a gone
		// container fails here.
		assertTrue(list.isShown());
	}

	/**
	 * Returns the index of the first banner of this kind. Throwing AssertionError gives a readable
	 * failure instead of an index error later.
	 */
	private static int indexOf(List<String[]> banners, String kind) {
		for (int i = 0; i < banners.size(); i++) {
			if (banners.get(i)[1].equals(kind)) {
				return i;
			}
		}
		throw new AssertionError("the catalogue has no " + kind + " banner");
	}

	/** Shows banner page i and taps it; the screen it starts. */
	private static Intent tap(ViewPager banner, int i) {
		// false turns off the smooth scroll, so the page switches at once.
		banner.setCurrentItem(i, false);
		// Pages are found by their Integer tag, so one can only be tapped after the pager has
		// created the view tagged i.
		assertTrue(Phone.waitFor(() -> banner.findViewWithTag(i) != null, 5000));
		banner.findViewWithTag(i).performClick();
		// getNextStartedActivity removes the intent it returns, so each tap's intent must be read
		// before the next tap. It returns null if the tap started nothing.
		return Phone.app().getNextStartedActivity();
	}
}
