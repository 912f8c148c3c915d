/*
 * Tests the Essential page of the home tab against the catalogue server of StoreTestBase.
 * essentialGames walks the game categories of the stub catalogue in file order. It fills the
 * expected titles, header texts and app ids as parallel lists with one entry per row. The tests
 * switch the page to games, check its rows, reload it after a failed load, and load it inside a
 * HomeActivity rebuilt from saved state.
 */
package com.uc.appstore.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.ui.DetailsActivity;
import com.uc.appstore.ui.HomeActivity;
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
import org.robolectric.android.controller.ActivityController;

import stubs.StoreServer;

/** The home tab's Essential page. */
@RunWith(RobolectricTestRunner.class)
public class NecessaryFragmentTest extends StoreTestBase {
	/** Per game category of the catalogue, its essential games' titles, and the category's name on its first row. */
	private List<String> essentialGames(List<String> headers, List<String> ids) throws Exception {
		// Rows follow catalogue category order, and server.apps order within a category. A
		// category with two essential games adds the headers [its name, ""]; a category with none
		// adds nothing.
		List<String> titles = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get("stubs", "catalogue.txt"))) {
			String[] category = line.split("\\|");
			if (!line.startsWith("category|game|")) {
				continue;
			}
			String header = category[3];
			for (Map<String, String> app : server.apps) {
				// An app counts as essential when its flags field contains E.
				if (app.get("category").equals(category[2]) && app.get("flags").contains("E")) {
					titles.add(title(app));
					headers.add(header);
					ids.add(app.get("appid"));
					// Only the first row of a category carries the category's name.
					header = "";
				}
			}
		}
		return titles;
	}

	@Test
	public void gameRadioShowsTheEssentialGamesUnderTheirCategoryHeadersAndARowOpensDetails() throws Exception {
		List<String> headers = new ArrayList<>();
		List<String> ids = new ArrayList<>();
		List<String> titles = essentialGames(headers, ids);
		Activity home = Phone.openSelectedTab(Phone.launch());
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
		ListView list = (ListView) home.findViewById(R.id.necessary_listview);
		// Waits for the default list first, so the game radio switches a page that has already
		// loaded.
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).size() > 0, 15000));
		home.findViewById(R.id.radio_necessary_game).performClick();
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).equals(titles), 15000));
		assertEquals(headers, Phone.rowTexts(list, R.id.item_title));

		// The details extra of row 1 must hold the second id collected.
		list.performItemClick(null, 1, 1);
		Intent details = Phone.app().getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(ids.get(1), ((AppDetails) details.getSerializableExtra("key_details")).getAppId());
	}

	@Test
	public void gameRadioLoadsAgainAfterAFailedLoad() throws Exception {
		List<String> titles = essentialGames(new ArrayList<>(), new ArrayList<>());
		Activity home = Phone.openSelectedTab(Phone.launch());
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
		ListView list = (ListView) home.findViewById(R.id.necessary_listview);
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).size() > 0, 15000));
		// With the server stopped the game load fails, which shows the no_result view beside the
		// list.
		server.stop();
		home.findViewById(R.id.radio_necessary_game).performClick();
		assertTrue(Phone.waitFor(() -> ((View) list.getParent()).findViewById(R.id.no_result).isShown(), 15000));

		// A new proxy on the stub catalogue. Toggling to install and back to game must load again
		// rather than keep the failed state.
		server = StoreServer.startAsProxy();
		home.findViewById(R.id.radio_necessary_install).performClick();
		home.findViewById(R.id.radio_necessary_game).performClick();
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).equals(titles), 15000));
	}

	@Test
	public void essentialPageLoadsInAHomeTheSystemRecreated() throws Exception {
		MainTabActivity main = Phone.launch();
		// The intent main's current tab used for its content, reused for both HomeActivity builds.
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class, tab);
		shadowOf(first.get()).setParent(main);
		Bundle state = new Bundle();
		// The first HomeActivity saves its state into state and is then destroyed.
		first.setup().saveInstanceState(state).pause().stop().destroy();

		ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class, tab);
		shadowOf(again.get()).setParent(main);
		// Rebuilt from the saved state; the page must still load its rows.
		HomeActivity home = again.setup(state).get();
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
		// The list may not exist until the page is created, hence the null check inside the poll.
		assertTrue(Phone.waitFor(() -> home.findViewById(R.id.necessary_listview) != null
				&& Phone.rowTexts((ListView) home.findViewById(R.id.necessary_listview), R.id.app_name).size() > 0, 15000));
	}
}
