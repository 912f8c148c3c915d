/*
 * Robolectric tests of the Kinds tab of ClassifyActivity, run against a StoreServer proxy that
 * serves an enlarged copy of the stub catalogue. startServer builds that copy into the catalogue
 * field before each test. The helpers lines and apps then read the expected rows back from it and
 * from the server, so every expectation comes from the same data the phone loads. Each test opens
 * the tab through openKinds, drives the tab host, pager or lists, and polls with Phone.waitFor
 * until the rows match. stopServer ends both the server and the phone process after each test.
 */
package com.uc.appstore.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.adapter.AppListAdapter;
import com.uc.appstore.adapter.SubjectListAdapter;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.model.Category;
import com.uc.appstore.model.Topics;
import com.uc.appstore.ui.ClassifyActivity;
import com.uc.appstore.ui.DetailsActivity;
import com.uc.appstore.ui.MainTabActivity;
import com.uc.appstore.ui.widget.MViewPager;
import com.uc.appstore.utils.imageloader.DownloadAdapter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StoreServer;

/** The Kinds tab: soft and game categories, topics, and the tab bar over them. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyFragmentTest {
	/**
	 * Started in startServer and stopped in stopServer; its apps list and app(id) supply the
	 * expected data.
	 */
	private StoreServer server;
	/**
	 * Every line the server serves, stub lines first and added ones after; lines() scans it, so it
	 * must be filled before lines is first called.
	 */
	private final List<String> catalogue = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		// The stub's catalogue with 25 more apps in its first soft category and 20 more topics, so
		// that a category's lists and the topic list each have a second page.
		catalogue.addAll(Files.readAllLines(Paths.get("stubs", "catalogue.txt")));
		// Field 2 of the first soft category line is its id. The added apps name it as their
		// category, so that category is the one with more than 20 apps.
		String soft = lines("category|soft|").get(0)[2];
		for (int i = 1; i <= 25; i++) {
			// App ids 3001 to 3025, with titles and packages numbered 1 to 25; the last three
			// numeric fields take i, 10·i and i.
			catalogue.add(String.format("app|%d|soft|%s|工具%d v1.0|com.example.tool%d|1|1.0|102400|2025-12-%02d|%d|%d|%d||免费|工具",
					3000 + i, soft, i, i, i, i, i * 10, i));
		}
		for (int i = 1; i <= 20; i++) {
			// Topic ids 101 to 120, each listing apps 1001 and 2001.
			catalogue.add("topic|" + (100 + i) + "|专题" + i + "|简介" + i + "|1001,2001");
		}
		// The file is removed when the JVM exits. The server starts on it rather than on the stub
		// file, so it serves the added lines too.
		Path file = Files.createTempFile("catalogue", ".txt");
		file.toFile().deleteOnExit();
		Files.write(file, catalogue);
		server = StoreServer.startAsProxy(file);
	}

	@After
	public void stopServer() {
		// JUnit runs this after each test, failed or not, so neither the server nor the phone
		// process outlives the test.
		server.stop();
		Phone.endProcess();
	}

	@Test
	public void softCategoryShowsItsWeeklyTopAndLatestAppsPagedOnScrollAndBackReturns() {
		ClassifyFragment kinds = openKinds();
		ListView categories = categoryList(kinds, 0);
		assertCategories(categories, "soft");

		// assertCategories has checked the names in catalogue order, so row 0 is the first soft
		// category, the one given 25 more apps, and its lists reach a second page.
		Category category = ((AppListAdapter) categories.getAdapter()).getAppInfo(0);
		categories.performItemClick(null, 0, 0);
		assertEquals(category.getCategory(), ((TextView) kinds.getView().findViewById(R.id.classifyTitle)).getText().toString());
		// The same ListView shows both the weekly and the latest list.
		ListView list = kinds.updateListView;
		List<Map<String, String>> weekly = apps("soft", category.getCategoryId(), "weekly");
		assertShowsPagedOnScroll(list, weekly);

		// radio_ignored switches to the list ordered by updatetime. The same view must then show
		// exactly its first 20 rows, so no rows of the weekly list may linger.
		kinds.getView().findViewById(R.id.radio_ignored).performClick();
		assertShowsPagedOnScroll(list, apps("soft", category.getCategoryId(), "updatetime"));

		// imageButton1 leaves the category's lists and goes back to the category rows.
		kinds.getView().findViewById(R.id.imageButton1).performClick();
		assertEquals(View.VISIBLE, kinds.classLayout.getVisibility());
		assertEquals(View.GONE, kinds.netsLayout.getVisibility());
	}

	@Test
	public void gameCategoryShowsItsListsARowOpensDetailsAndTheNextCategoryStartsAfresh() {
		ClassifyFragment kinds = openKinds();
		// Tab 1 holds the game categories. Picking row 1 checks that a row other than the first
		// opens its own category.
		kinds.tabHost.setCurrentTab(1);
		ListView categories = categoryList(kinds, 1);
		assertCategories(categories, "game");

		Category category = ((AppListAdapter) categories.getAdapter()).getAppInfo(1);
		categories.performItemClick(null, 1, 1);
		ListView list = kinds.updateListView;
		assertShows(list, apps("game", category.getCategoryId(), "weekly"));
		kinds.getView().findViewById(R.id.radio_ignored).performClick();
		List<Map<String, String>> latest = apps("game", category.getCategoryId(), "updatetime");
		assertShows(list, latest);

		// Row 0 of the latest list must open DetailsActivity with that app as its key_details
		// extra.
		list.performItemClick(null, 0, 0);
		Intent details = Phone.app().getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(latest.get(0).get("appid"), ((AppDetails) details.getSerializableExtra("key_details")).getAppId());

		// Another category opens on its weekly-top list, holding only its own apps.
		kinds.getView().findViewById(R.id.imageButton1).performClick();
		Category next = ((AppListAdapter) categories.getAdapter()).getAppInfo(0);
		categories.performItemClick(null, 0, 0);
		assertShows(list, apps("game", next.getCategoryId(), "weekly"));
	}

	@Test
	public void topicsPageOnScrollAndATopicShowsItsHeaderAndAppsWithLikes() {
		ClassifyFragment kinds = openKinds();
		kinds.tabHost.setCurrentTab(2);
		ListView topics = ((SubjectFragment) kinds.getTabFragments()[2]).subjectListView;
		List<String> titles = new ArrayList<>();
		// Field 2 of each topic line is its title, in catalogue order, with the stub's topics
		// before the 20 added ones.
		for (String[] topic : lines("topic|")) {
			titles.add(topic[2]);
		}
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(topics, R.id.subject_title).equals(titles.subList(0, 20)), 15000));
		// Selecting the last row scrolls to the end of the first page, and that makes the list ask
		// for the next page.
		topics.setSelection(topics.getCount() - 1);
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(topics, R.id.subject_title).equals(titles), 15000));

		// The first catalogue topic is row 0. Field 3 of its line is the summary and field 4 the
		// comma-separated ids of its apps.
		String[] first = lines("topic|").get(0);
		Topics topic = ((SubjectListAdapter) ((HeaderViewListAdapter) topics.getAdapter()).getWrappedAdapter()).getSubjectInfo(0);
		topics.performItemClick(null, 0, 0);
		ListView list = kinds.subjectListView;
		List<Map<String, String>> apps = new ArrayList<>();
		for (String id : first[4].split(",")) {
			apps.add(server.app(id));
		}
		assertShows(list, apps);
		// Position 0 of the topic's list adapter is its header, showing the topic's title, summary
		// and icon; kinds.adapter's image fetcher holds that icon.
		View header = list.getAdapter().getView(0, null, list);
		assertEquals(first[2], ((TextView) header.findViewById(R.id.subject_title)).getText().toString());
		assertEquals(first[3], ((TextView) header.findViewById(R.id.subject_details)).getText().toString());
		assertShowsIcon(kinds.adapter, header.findViewById(R.id.subject_icon), topic.getIcon());
	}

	@Test
	public void swipingOrTappingATabMovesPagerIndicatorAndTabTogetherAndLoadsThatPage() {
		ClassifyFragment kinds = openKinds();
		MViewPager pager = kinds.viewPager;
		ListView topics = ((SubjectFragment) kinds.getTabFragments()[2]).subjectListView;
		assertOn(kinds, 0);

		// Dragging by minus the pager's width moves the content one full page left, onto page 1.
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth());
		pager.endFakeDrag();
		settle(pager);
		assertOn(kinds, 1);
		assertCategories(categoryList(kinds, 1), "game");
		// The topics load only once their page is selected.
		assertEquals(0, topics.getCount());

		// Tapping a tab must move the pager along with it, as assertOn checks.
		kinds.tabHost.setCurrentTab(2);
		settle(pager);
		assertOn(kinds, 2);
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(topics, R.id.subject_title).size() == 20, 15000));
	}

	/**
	 * Launches the main screen, taps the Kinds button and returns the fragment inside the activity
	 * that tab opens.
	 */
	private static ClassifyFragment openKinds() {
		MainTabActivity main = Phone.launch();
		main.findViewById(R.id.kinds_button).performClick();
		return ((ClassifyActivity) Phone.openSelectedTab(main)).getTabFragment();
	}

	/**
	 * Tab 0 is soft and tab 1 is game; each tab fragment's emptyView holds its category ListView.
	 */
	private static ListView categoryList(ClassifyFragment kinds, int tab) {
		return (ListView) kinds.getTabFragments()[tab].emptyView.findViewById(R.id.software_listview);
	}

	/** The catalogue lines that start with the prefix, split into fields. */
	private List<String[]> lines(String prefix) {
		// The pipe is escaped because split takes a regex. The limit of -1 keeps trailing empty
		// fields, so "a|b||" gives four fields, not two, and fixed indices stay in range.
		List<String[]> found = new ArrayList<>();
		for (String line : catalogue) {
			if (line.startsWith(prefix)) {
				found.add(line.split("\\|", -1));
			}
		}
		return found;
	}

	/** The catalogue's apps of a type and category, in the server's order (the key, highest first). */
	private List<Map<String, String>> apps(String type, String category, String key) {
		List<Map<String, String>> apps = new ArrayList<>();
		// Only type and category filter. The size of this list is also the app count that
		// assertCategories expects on each category row.
		for (Map<String, String> app : server.apps) {
			if (app.get("type").equals(type) && app.get("category").equals(category)) {
				apps.add(app);
			}
		}
		// weekly is compared as a number and other keys as text. As text, "900" would outrank
		// "1200", so text order is right only for fixed-width values such as zero-padded ones.
		// Reversing puts the highest first, and List.sort is stable, so equal keys keep the
		// server's order.
		Comparator<Map<String, String>> order = key.equals("weekly")
				? Comparator.comparing(a -> Long.parseLong(a.get(key))) : Comparator.comparing(a -> a.get(key));
		apps.sort(order.reversed());
		return apps;
	}

	/** The category rows: each name, its app count and its icon. */
	private void assertCategories(ListView list, String type) {
		List<String> names = new ArrayList<>();
		for (String[] category : lines("category|" + type + "|")) {
			// Field 3 of a category line is its name.
			names.add(category[3]);
		}
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).equals(names), 15000));
		AppListAdapter adapter = (AppListAdapter) list.getAdapter();
		// Each details row must read the app count followed by the app_num string. For example, a
		// category with 27 apps reads "27" plus that suffix; the count includes the added apps.
		String apps = RuntimeEnvironment.getApplication().getString(R.string.app_num);
		for (int i = 0; i < adapter.getCount(); i++) {
			Category category = adapter.getAppInfo(i);
			assertEquals(apps(type, category.getCategoryId(), "weekly").size() + apps, Phone.rowTexts(list, R.id.app_details).get(i));
			// The icon is checked on a freshly built view from the adapter, not on the view the
			// list shows.
			assertShowsIcon(adapter, adapter.getView(i, null, list).findViewById(R.id.icon), category.getIcon());
		}
	}

	private static void assertShowsIcon(DownloadAdapter adapter, View icon, String url) {
		// First waits for the image fetcher to cache a bitmap for the url. It then waits for the
		// ImageView to show a BitmapDrawable whose bitmap matches it in size, config and pixels
		// (sameAs), up to 15 s each.
		assertTrue(Phone.waitFor(() -> adapter.getImageFetcher().getFromCache(url) != null, 15000));
		Bitmap bitmap = adapter.getImageFetcher().getFromCache(url);
		assertTrue(Phone.waitFor(() -> ((ImageView) icon).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) icon).getDrawable()).getBitmap().sameAs(bitmap), 15000));
	}

	/** The list shows the apps' names, each with its like count. */
	private void assertShows(ListView list, List<Map<String, String>> apps) {
		List<String> titles = new ArrayList<>();
		List<String> likes = new ArrayList<>();
		String ding = RuntimeEnvironment.getApplication().getString(R.string.ding);
		for (Map<String, String> app : apps) {
			// The expected like text is " | ", the ding count, then the ding string.
			titles.add(StoreTestBase.title(app));
			likes.add(" | " + app.get("ding") + ding);
		}
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).equals(titles), 15000));
		List<String> shown = new ArrayList<>();
		for (String details : Phone.rowTexts(list, R.id.app_details)) {
			// Only the part from the first " | " on is compared, so anything shown before it is
			// ignored. A row without " | " makes substring(-1) throw.
			shown.add(details.substring(details.indexOf(" | ")));
		}
		assertEquals(likes, shown);
	}

	/** The first page of 20, then, after a scroll to its end, the second page too. */
	private void assertShowsPagedOnScroll(ListView list, List<Map<String, String>> apps) {
		// With 20 or fewer apps there would be no second page to check.
		assertTrue(apps.size() > 20);
		assertShows(list, apps.subList(0, 20));
		// Scrolling to the last row loads the next page, and assertShows then waits for all the
		// apps.
		list.setSelection(list.getCount() - 1);
		assertShows(list, apps);
	}

	/** The phone's frames: each asks the pager to move on along its scroll until it rests on its page. */
	private static void settle(MViewPager pager) {
		assertTrue(Phone.waitFor(() -> {
			// Each poll makes computeScroll advance the pager's scroller one step, as a frame
			// would. The pager rests when scrollX equals page × width, for example 960 for page 2
			// at width 480.
			pager.computeScroll();
			return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
		}, 5000));
	}

	/** Pager, tab and indicator all on the given page; the indicator centred under its tab. */
	private static void assertOn(ClassifyFragment kinds, int page) {
		assertEquals(page, kinds.viewPager.getCurrentItem());
		assertEquals(page, kinds.tabHost.getCurrentTab());
		int width = kinds.viewPager.getWidth();
		// The indicator's centre is its left offset, the tab layout's left padding, plus half its
		// width.
		int centre = kinds.tabLayout.getPaddingLeft() + kinds.indicatorView.getLayoutParams().width / 2;
		// With three equal tabs, tab p's centre lies at (2p+1)/6 of the width. At width 720 that
		// is 120, 360 and 600 for pages 0 to 2, allowing 2 px; integer division rounds down first.
		assertEquals((2 * page + 1) * width / 6, centre, 2);
	}
}
