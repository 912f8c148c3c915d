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

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab's Essential page. */
@RunWith(RobolectricTestRunner.class)
public class NecessaryFragmentTest extends StoreTestBase {
	@Test
	public void gameRadioShowsTheEssentialGamesUnderTheirCategoryHeadersAndARowOpensDetails() throws Exception {
		// Expected rows: per game category of the catalogue, its essential games, the first under the category's name.
		List<String> titles = new ArrayList<>();
		List<String> headers = new ArrayList<>();
		List<String> ids = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get("stubs", "catalogue.txt"))) {
			String[] category = line.split("\\|");
			if (!line.startsWith("category|game|")) {
				continue;
			}
			String header = category[3];
			for (Map<String, String> app : server.apps) {
				if (app.get("category").equals(category[2]) && app.get("flags").contains("E")) {
					titles.add(title(app));
					headers.add(header);
					ids.add(app.get("appid"));
					header = "";
				}
			}
		}

		Activity home = Phone.openSelectedTab(Phone.launch());
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
		ListView list = (ListView) home.findViewById(R.id.necessary_listview);
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).size() > 0, 15000));
		home.findViewById(R.id.radio_necessary_game).performClick();
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).equals(titles), 15000));
		assertEquals(headers, Phone.rowTexts(list, R.id.item_title));

		list.performItemClick(null, 1, 1);
		Intent details = Phone.app().getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(ids.get(1), ((AppDetails) details.getSerializableExtra("key_details")).getAppId());
	}
}
