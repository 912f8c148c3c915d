/*
 * Tests the Latest page of the home tab, reached through its pager, against the catalogue server
 * of StoreTestBase. The expected game rows are built from the server's apps, newest first. The
 * page is then switched to games and scrolled to load its second page, and a row of that page is
 * tapped.
 */
package com.uc.appstore.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.ui.DetailsActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab's Latest page. */
@RunWith(RobolectricTestRunner.class)
public class LatestFragmentTest extends StoreTestBase {
	@Test
	public void gameRadioShowsLatestGamesWithLikesLoadsTheSecondPageOnScrollAndARowOpensDetails() {
		List<Map<String, String>> games = new ArrayList<>();
		for (Map<String, String> app : server.apps) {
			if (app.get("type").equals("game")) {
				games.add(app);
			}
		}
		// updatetime is compared as text, and reversing puts the newest first.
		games.sort(Comparator.comparing((Map<String, String> app) -> app.get("updatetime")).reversed());
		List<String> titles = new ArrayList<>();
		List<String> likes = new ArrayList<>();
		Activity home = Phone.openSelectedTab(Phone.launch());
		for (Map<String, String> app : games) {
			titles.add(title(app));
			// Each expected like text starts at "| " and is followed by the ding count and the
			// ding string; the shown details are cut from their first '|' to match.
			likes.add("| " + app.get("ding") + home.getString(R.string.ding));
		}

		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
		ListView list = (ListView) home.findViewById(R.id.update_listview);
		// Waits for the default list to load before switching to games, so the game rows must
		// replace rows already shown.
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).size() > 0, 15000));
		home.findViewById(R.id.radio_game).performClick();
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).equals(titles.subList(0, 20)), 15000));
		list.setSelection(list.getCount() - 1);
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).equals(titles), 15000));
		List<String> shown = new ArrayList<>();
		for (String details : Phone.rowTexts(list, R.id.app_details)) {
			shown.add(details.substring(details.indexOf('|')));
		}
		assertEquals(likes, shown);

		// Position 20 is the first row of the second page, so the extra must hold games.get(20).
		list.performItemClick(null, 20, 20);
		Intent details = Phone.app().getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(games.get(20).get("appid"), ((AppDetails) details.getSerializableExtra("key_details")).getAppId());
	}
}
