/*
 * Tests the rank tab of the main screen against the catalogue server of StoreTestBase. weeklyTop
 * orders the server's apps of a type by weekly count. The two rows helpers render that expectation
 * and the list's shown rows into the same "title: details" strings, so one equality checks a whole
 * list. The tests cover the software list's paging, its like request, tapping a row and going
 * back, and the game list loading only once its page is chosen.
 */
package com.uc.appstore.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.ui.DetailsActivity;
import com.uc.appstore.ui.MainTabActivity;
import com.uc.appstore.ui.RankActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rank tab: the weekly top software and games, 20 at a time with their like counts. */
@RunWith(RobolectricTestRunner.class)
public class RankTabFragmentTest extends StoreTestBase {
	/**
	 * Taps the rank button and returns the activity that tab opens.
	 */
	private RankActivity openRank(MainTabActivity main) {
		main.findViewById(R.id.rank_button).performClick();
		return (RankActivity) Phone.openSelectedTab(main);
	}

	/** The catalogue's apps of the type by weekly downloads. */
	private List<Map<String, String>> weeklyTop(String type) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> app : server.apps) {
			if (app.get("type").equals(type)) {
				list.add(app);
			}
		}
		// weekly is parsed as a long and b is compared before a, so the highest comes first; the
		// sort is stable, so ties keep the server's order.
		list.sort((a, b) -> Long.compare(Long.parseLong(b.get("weekly")), Long.parseLong(a.get("weekly"))));
		return list;
	}

	/** Each row as "title: size | likes人顶", from the catalogue or from the list. */
	private static List<String> rows(List<Map<String, String>> apps) {
		List<String> rows = new ArrayList<>();
		for (Map<String, String> app : apps) {
			// The size is shown in MiB to one decimal: 102400 bytes is about 0.098 and shows as
			// "0.1M". The ding count and 人顶 follow.
			rows.add(title(app) + ": "
					+ String.format("%.1fM", Long.parseLong(app.get("bytes")) / 1048576.0) + " | " + app.get("ding") + "人顶");
		}
		return rows;
	}

	private static List<String> rows(ListView list) {
		// Joins each row's name and details by index into the same form that rows(apps) builds.
		List<String> names = Phone.rowTexts(list, R.id.app_name), details = Phone.rowTexts(list, R.id.app_details);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < names.size(); i++) {
			rows.add(names.get(i) + ": " + details.get(i));
		}
		return rows;
	}

	@Test
	public void softwareListShowsPagesOf20WithTheirLikeCounts() {
		MainTabActivity main = Phone.launch();
		RankActivity rank = openRank(main);
		ListView list = (ListView) rank.findViewById(R.id.software_rank_listview);
		List<Map<String, String>> top = weeklyTop("soft");
		assertTrue(Phone.waitFor(() -> rows(list).equals(rows(top.subList(0, 20))), 15000));
		// The like counts are asked for by appid_apptype.
		assertTrue(server.posts.stream().anyMatch(post -> post.get("path").endsWith("/like/detail.json")
				&& (top.get(0).get("appid") + "_soft").equals(post.get("appid[0]"))));

		// Scrolled to the end, the list loads the next page.
		list.setSelection(19);
		assertTrue(Phone.waitFor(() -> rows(list).equals(rows(top)), 15000));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent details = Phone.app().getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(top.get(0).get("appid"), ((AppDetails) details.getSerializableExtra("key_details")).getAppId());

		// Back from the rank tab returns the main screen to its home tab.
		rank.onBackPressed();
		assertEquals("home", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void gameListLoadsWhenItsPageIsFirstSelected() {
		RankActivity rank = openRank(Phone.launch());
		ListView list = (ListView) rank.findViewById(R.id.game_rank_listview);
		// With no adapter yet, the game list has loaded nothing before its page is selected.
		assertNull(list.getAdapter());

		((RankTabFragment) rank.getSupportFragmentManager().findFragmentByTag("RankTabFragment")).tabHost.setCurrentTab(1);
		List<Map<String, String>> top = weeklyTop("game");
		assertTrue(Phone.waitFor(() -> rows(list).equals(rows(top.subList(0, 20))), 15000));
	}
}
