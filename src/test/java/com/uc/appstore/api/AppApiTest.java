/*
 * Calls AppApi against the StoreServer and checks its answers against the server's catalogue in
 * server.apps. The checks cover page size, order and completeness of the latest list, the category
 * filter of the weekly top list, and the slider leading to a topic. They also cover like counts,
 * accept codes for advice, update-check filtering, and the JSONException each list parser throws
 * on a reply that holds only a code.
 */
package com.uc.appstore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.uc.appstore.StoreTestBase;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.model.AppItem;
import com.uc.appstore.model.Slider;
import com.uc.appstore.model.UpremindRequest;
import com.uc.appstore.model2.AdviceMode;
import com.uc.appstore.model2.AppListMode;
import com.uc.appstore.model2.CategoryMode;
import com.uc.appstore.model2.LatestAppsMode;
import com.uc.appstore.model2.SearchMode;
import com.uc.appstore.model2.TagMode;
import com.uc.appstore.model2.TopicDetailMode;
import com.uc.appstore.model2.TopicsMode;
import com.uc.appstore.model2.WeeklyTopMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store's calls through AppApi, answered by the stand-in server from its catalogue. */
@RunWith(RobolectricTestRunner.class)
public class AppApiTest extends StoreTestBase {
	/**
	 * Ids of catalogue apps of this type, in any category when category is null. For example,
	 * ("game", "101") gives the ids of the games in category 101.
	 */
	private Set<String> catalogueIds(String type, String category) {
		Set<String> ids = new HashSet<>();
		for (Map<String, String> app : server.apps) {
			if (app.get("type").equals(type) && (category == null || app.get("category").equals(category))) {
				ids.add(app.get("appid"));
			}
		}
		return ids;
	}

	/**
	 * getData returns a raw List, and each element is cast; an element of another type throws
	 * ClassCastException.
	 */
	private static List<AppDetails> apps(List data) {
		List<AppDetails> list = new ArrayList<>();
		for (Object o : data) {
			list.add((AppDetails) o);
		}
		return list;
	}

	@Test
	public void listsComeInPagesOfTwentyInTheirOrder() throws Exception {
		// Page 1 must be full and carry a more URL, and page 2 must end paging with an empty one.
		// Together, their id set must equal the catalogue's soft ids.
		LatestAppsMode first = AppApi.getLastestSoft(0, 1, 20);
		LatestAppsMode second = AppApi.getLastestSoft(0, 2, 20);
		List<AppDetails> latest = apps(first.getData());
		assertEquals(20, latest.size());
		assertFalse(first.getMoreURL().isEmpty());
		latest.addAll(apps(second.getData()));
		assertEquals("", second.getMoreURL());
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < latest.size(); i++) {
			ids.add(latest.get(i).getAppId());
			if (i > 0) {
				// Newest first: each update time must compare greater than or equal to the next,
				// so equal times may come in any order.
				assertTrue(latest.get(i - 1).getUpdateTime().compareTo(latest.get(i).getUpdateTime()) >= 0);
			}
		}
		assertEquals(catalogueIds("soft", null), ids);

		// Only page 1 is read, so this passes only while category 101 has at most 20 games.
		WeeklyTopMode games = AppApi.getWeeklyTopGame(101, 1, 20);
		Set<String> gameIds = new HashSet<>();
		for (AppDetails app : apps(games.getData())) {
			gameIds.add(app.getAppId());
		}
		assertEquals(catalogueIds("game", "101"), gameIds);
	}

	@Test
	public void bannerNamesATopicWhoseAppsAreListed() throws Exception {
		// Exactly three sliders are expected, and the first must carry a topic URL.
		List sliders = AppApi.getSlider();
		assertEquals(3, sliders.size());
		String topicUrl = ((Slider) sliders.get(0)).getToppicUrl();
		assertTrue(topicUrl.contains("topic"));
		TopicDetailMode topic = AppApi.getTopic(topicUrl);
		assertEquals("装机必备", topic.getTopic().getTitle());
		assertEquals("1001", ((AppDetails) topic.getData().get(0)).getAppId());
		// The topic's title, first app id and app count of 5 are fixed catalogue values.
		assertEquals(5, topic.getData().size());
	}

	@Test
	public void likeCountsComeInTheOrderAsked() throws Exception {
		// getDing must return the counts in argument order; dings of 7 for 2002 and 3 for 1001
		// give "[7,3]".
		String ding = AppApi.setLikeDetail(new String[] {"2002", "game"}, new String[] {"1001", "soft"}).getDing();
		assertEquals("[" + server.app("2002").get("ding") + "," + server.app("1001").get("ding") + "]", ding);
	}

	@Test
	public void adviceIsAcceptedOnlyWithASuggestion() throws Exception {
		AdviceMode advice = new AdviceMode();
		advice.setContact("13800000000");
		advice.setSuggestion("希望多些游戏");
		// "920" is the code compared as acceptance. After the suggestion is cleared to "", the
		// reply must carry any other code.
		assertEquals("920", AppApi.postAdvice(advice).getCode());
		advice.setSuggestion("");
		assertFalse("920".equals(AppApi.postAdvice(advice).getCode()));
	}

	@Test
	public void updateCheckReturnsOnlyNewerVersions() throws Exception {
		UpremindRequest request = new UpremindRequest();
		request.setKey("k");
		// Version codes 1 and 999: the test expects only soft1001's to be below its catalogue
		// version, so exactly one item comes back.
		request.addItem("com.example.soft1001", "1", "s");
		request.addItem("com.example.game2002", "999", "s");
		List items = AppApi.getUpinfoBox(request).getItems();
		assertEquals(1, items.size());
		AppItem item = (AppItem) items.get(0);
		assertEquals("com.example.soft1001", item.getPackageName());
		// The trailing comma keeps version 12 from matching a string like "version=123".
		assertTrue(item.toString().contains("version=" + server.app("1001").get("versioncode") + ","));
	}

	@Test
	public void aReplyWithOnlyACodeFailsAsAJsonError() {
		// A reply that holds only a code: each parser must throw JSONException rather than return
		// an empty model.
		String reply = "{\"code\":\"910\"}";
		assertThrows(JSONException.class, () -> AppListMode.parse(reply));
		assertThrows(JSONException.class, () -> TopicsMode.parse(reply));
		assertThrows(JSONException.class, () -> WeeklyTopMode.parse(reply));
		assertThrows(JSONException.class, () -> LatestAppsMode.parse(reply));
		assertThrows(JSONException.class, () -> SearchMode.parse(reply));
		assertThrows(JSONException.class, () -> CategoryMode.parse(reply));
		assertThrows(JSONException.class, () -> TagMode.parse(reply));
	}
}
