/*
 * Drives the search tab of the launched app through Robolectric against the StoreServer held in
 * the base class's server field. Each test reaches the tab through openSearch, which waits until
 * the keyword cloud has words. The helpers then read the cloud's visible words, the word lines of
 * catalogue.txt and the SearchFragment found by its tag. Expected titles, like counts and words
 * are computed from the same catalogue the server answers from, so changing catalogue.txt changes
 * what these tests expect.
 */
package com.uc.appstore.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.ui.DetailsActivity;
import com.uc.appstore.ui.MainTabActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stubs.StoreServer;

/** The search tab: keyword cloud, searches with paging, no result and the empty box. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends StoreTestBase {
	/** The search tab's screen, once its keyword cloud is shown. */
	private static Activity openSearch() {
		// The search button selects the search tab, and the activity that Phone.openSelectedTab
		// returns is where every view below is looked up.
		MainTabActivity main = Phone.launch();
		main.findViewById(R.id.search_button).performClick();
		Activity search = Phone.openSelectedTab(main);
		// Waiting for a non-empty cloud means every test starts with the keywords on screen, so
		// later steps do not race the first load.
		assertTrue(Phone.waitFor(() -> !cloud(search).isEmpty(), 10000));
		return search;
	}

	/** The words the cloud shows now (hidden ones are leaving). */
	private static List<TextView> cloudWords(Activity search) {
		ViewGroup flow = (ViewGroup) search.findViewById(R.id.keywordsFlow);
		List<TextView> words = new ArrayList<>();
		// Only VISIBLE children count: a word the flow has hidden is on its way out, and counting
		// it would mix the old and new words during a swap.
		for (int i = 0; i < flow.getChildCount(); i++) {
			if (flow.getChildAt(i).getVisibility() == View.VISIBLE) {
				words.add((TextView) flow.getChildAt(i));
			}
		}
		return words;
	}

	/**
	 * As a set, the comparison ignores where each word sits in the flow and collapses a word shown
	 * twice.
	 */
	private static Set<String> cloud(Activity search) {
		Set<String> words = new HashSet<>();
		for (TextView word : cloudWords(search)) {
			words.add(word.getText().toString());
		}
		return words;
	}

	private static Set<String> catalogueWords(String type) throws Exception {
		Set<String> words = new HashSet<>();
		// The relative path assumes the project root is the working directory, as
		// StoreServer.startAsProxy() does. A line word|soft|X adds X for type soft, which is the
		// field the server's words() lists for that type.
		for (String line : Files.readAllLines(Paths.get("stubs", "catalogue.txt"), StandardCharsets.UTF_8)) {
			if (line.startsWith("word|" + type + "|")) {
				words.add(line.split("\\|")[2]);
			}
		}
		return words;
	}

	private static SearchFragment fragment(Activity search) {
		// The cast needs the tab's activity to be a FragmentActivity; findFragmentByTag gives null
		// if no fragment was added under the tag SearchFragment.
		return (SearchFragment) ((FragmentActivity) search).getSupportFragmentManager().findFragmentByTag("SearchFragment");
	}

	@Test
	public void tappedCloudWordListsTwoPagesOfMatchesWithLikeCountsAndOpensDetails() {
		List<Map<String, String>> matches = new ArrayList<>();
		List<String> titles = new ArrayList<>();
		for (Map<String, String> app : server.apps) {
			// The server's search route keeps catalogue order and sorts nothing, so these matches
			// are in the order its pages deliver them.
			if (app.get("title").contains("助手")) {
				matches.add(app);
				titles.add(title(app));
			}
		}
		// Pinned at 22 so the search spans two pages of 20: page 1 brings 20 rows and a moreURL,
		// page 2 the last 2 and an empty moreURL.
		assertEquals(22, matches.size());
		Activity search = openSearch();
		// Clicks every visible word with this text; if it is missing from the cloud, nothing is
		// clicked and the wait below fails.
		for (TextView word : cloudWords(search)) {
			if (word.getText().toString().equals("助手")) {
				word.performClick();
			}
		}

		ListView list = (ListView) search.findViewById(R.id.search_listview);
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).equals(titles.subList(0, 20)), 10000));
		assertTrue(list.isShown());
		// Once results show, the keyword layout must be hidden.
		assertFalse(search.findViewById(R.id.layout_keyword).isShown());
		List<String> details = Phone.rowTexts(list, R.id.app_details);
		for (int i = 0; i < 20; i++) {
			// The count comes from the server's likes map, which starts at each app's ding value
			// and only changes when a like is posted.
			assertTrue(details.get(i), details.get(i).endsWith(" | " + matches.get(i).get("ding") + search.getString(R.string.ding)));
		}

		// The user scrolls to the bottom row and the list reports that scrolling stopped.
		list.setSelection(list.getCount() - 1);
		// The result is not asserted; the wait only gives the list time to lay out its last row
		// before the idle state is reported.
		Phone.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1, 2000);
		fragment(search).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// All 22 titles, so page 2 must be appended after page 1 rather than replace it.
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).equals(titles), 10000));
		// 22 > 2 * 20 is false, so page 2 carries no moreURL and the loading footer must be gone.
		assertEquals(0, list.getFooterViewsCount());

		// Position 21 is the last match, since this list has no header row. ListView only holds
		// children for rows on screen, so the row's view is found by subtracting the first visible
		// position.
		list.performItemClick(list.getChildAt(21 - list.getFirstVisiblePosition()), 21, 0);
		Intent intent = Phone.app().getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(matches.get(21).get("appid"), ((AppDetails) intent.getSerializableExtra("key_details")).getAppId());
	}

	@Test
	public void keywordWithoutMatchesShowsTheNoResultView() {
		for (Map<String, String> app : server.apps) {
			// With no title holding the keyword, the server's search route finds an empty list and
			// answers 404; the test checks that this reply becomes the no-result view.
			assertFalse(app.get("title").contains("没有的应用"));
		}
		Activity search = openSearch();
		EditText box = (EditText) search.findViewById(R.id.search_edittext);
		box.setText("没有的应用");
		// Only a key-down Enter is sent, and the test expects that alone to start the search.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

		SearchFragment fragment = fragment(search);
		// noResultView and noResultText are read directly as fields of the fragment, so they must
		// stay reachable from this package.
		assertTrue(Phone.waitFor(() -> fragment.noResultView.isShown(), 10000));
		assertEquals(search.getString(R.string.search_no_result), fragment.noResultText.getText().toString());
		assertFalse(search.findViewById(R.id.search_listview).isShown());
	}

	@Test
	public void keywordWithAHashFindsTheAppWhoseTitleHoldsIt() throws Exception {
		// The stub's catalogue with one more app, whose title holds a "#".
		List<String> lines = new ArrayList<>(Files.readAllLines(Paths.get("stubs", "catalogue.txt")));
		// The title field ends in a version, which the list drops, so the row expected below is
		// the title without it.
		lines.add("app|3001|soft|1|C#编程助手 v1.0|com.example.csharp|1|1.0|102400|2026-07-01|1|1|1||免费|C#编程助手");
		Path file = Files.createTempFile("catalogue", ".txt");
		file.toFile().deleteOnExit();
		Files.write(file, lines);
		// The base class's server is replaced: startAsProxy points http.proxyHost and
		// http.proxyPort at the new port. This has to happen before openSearch, or the app's first
		// requests go to the stopped server.
		server.stop();
		server = StoreServer.startAsProxy(file);

		Activity search = openSearch();
		EditText box = (EditText) search.findViewById(R.id.search_edittext);
		// The server URL-decodes the keyword taken from the raw path, so the app is found only if
		// the "#" reaches the path percent-encoded; left bare, it would begin the URL's fragment
		// and not be sent.
		box.setText("C#");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView list = (ListView) search.findViewById(R.id.search_listview);
		assertTrue(Phone.waitFor(() -> list.isShown() && Phone.rowTexts(list, R.id.app_name).equals(List.of("C#编程助手")), 10000));
	}

	@Test
	public void emptyBoxIsRefusedWithAToast() {
		Activity search = openSearch();
		// With the box left empty, the search icon must refuse the search.
		search.findViewById(R.id.search_imageview).performClick();

		assertEquals(search.getString(R.string.nokeyword), ShadowToast.getTextOfLatestToast());
		Phone.waitFor(() -> false, 500);
		// After half a second the keyword layout must still be up, so the refusal did not switch
		// to an empty result list.
		assertTrue(search.findViewById(R.id.layout_keyword).isShown());
		assertFalse(search.findViewById(R.id.search_listview).isShown());
	}

	@Test
	public void switchButtonAndShakeSwapSoftAndGameWords() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added to the shadow SensorManager before the app starts, so a
		// sensor exists when the fragment looks for one.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		Set<String> soft = catalogueWords("soft"), game = catalogueWords("game");
		Activity search = openSearch();
		assertEquals(soft, cloud(search));

		// The cloud takes no new words until its last ones have flown in (800 ms).
		Phone.waitFor(() -> false, 2000);
		// The switch button is expected to swap the soft words for the game words.
		search.findViewById(R.id.button1).performClick();
		assertTrue(Phone.waitFor(() -> cloud(search).equals(game), 5000));

		Phone.waitFor(() -> false, 2000);
		// Two readings 400 ms apart, one at rest and one far off on all three axes; the test
		// expects that jump to count as a shake and bring the soft words back.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 0}).build());
		Phone.waitFor(() -> false, 400);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1000, 1000, 1000}).build());
		assertTrue(Phone.waitFor(() -> cloud(search).equals(soft), 5000));
	}
}
