/*
 * Tests the app details screen as opened from the home list and from a banner, along with its
 * expanding description, the like button and its content observers. setUp launches the main screen
 * and keeps its home tab. openFirstRecommended taps that list's second child and opens the details
 * screen it queues, and shown waits until the details content layout is visible. Field values are
 * checked against the test server's catalogue entry for the app id sent in the key_details extra.
 * watchers counts only the observers on the downloading table whose classes are in the app's
 * package, so counts can be compared before and after screens are destroyed.
 */
package com.uc.appstore.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.adapter.BannerPagerAdapter;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.ui.DetailsActivity;
import com.uc.appstore.ui.widget.EllipsizingTextView;
import com.uc.appstore.utils.download.DownloadingColumns;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The app details screen, opened as the home list and the banner open it. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailFragmentTest extends StoreTestBase {
	private Activity home;

	@Before
	public void setUp() {
		home = Phone.openSelectedTab(Phone.launch());
	}

	/** Taps the first recommended app of the home list and opens the screen it asks for. */
	private DetailsActivity openFirstRecommended() {
		ListView list = (ListView) home.findViewById(R.id.listView1);
		// More than one child is needed because the click uses child index 1.
		assertTrue(Phone.waitFor(() -> list.getChildCount() > 1, 15000));
		// Clearing the queue makes startNext open the screen asked for by this click rather than
		// one queued at launch.
		Phone.app().clearNextStartedActivities();
		list.performItemClick(list.getChildAt(1), 1, 0);
		return shown(Phone.startNext(DetailsActivity.class));
	}

	private static DetailsActivity shown(DetailsActivity details) {
		assertTrue(Phone.waitFor(() -> details.findViewById(R.id.details_c_layout).getVisibility() == View.VISIBLE, 10000));
		return details;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsFromAListItemShowTheAppFromTheStore() {
		DetailsActivity details = openFirstRecommended();
		AppDetails sent = (AppDetails) details.getIntent().getSerializableExtra("key_details");
		Map<String, String> app = server.app(sent.getAppId());

		assertEquals(title(app), text(details, R.id.app_name));
		// The details line must end with " | ", then the catalogue's ding count, then the ding
		// string.
		assertTrue(text(details, R.id.app_details).endsWith(" | " + app.get("ding") + details.getString(R.string.ding)));
		assertEquals(details.getString(R.string.details_version) + app.get("versionname"), text(details, R.id.details_version));
		assertEquals(details.getString(R.string.details_date) + app.get("updatetime"), text(details, R.id.details_data));
		assertEquals(details.getString(R.string.details_kinds) + sent.getCategory(), text(details, R.id.details_kinds));
		assertEquals(details.getString(R.string.details_edge) + app.get("cost"), text(details, R.id.details_edge));
		assertTrue(text(details, R.id.update_info_textview).contains(app.get("versionname")));
		ViewPager pager = (ViewPager) details.findViewById(R.id.details_pager);
		assertTrue(pager.getAdapter().getCount() > 0);
		// There must be one dot view per screenshot page.
		assertEquals(pager.getAdapter().getCount(), ((ViewGroup) details.findViewById(R.id.details_dot)).getChildCount());

		EllipsizingTextView description = (EllipsizingTextView) details.findViewById(R.id.details_1);
		assertEquals(app.get("brief"), description.getText().toString());
		// The description starts cut to three lines. Each click switches between more than three
		// lines and three.
		assertEquals(3, description.getMaxLines());
		description.performClick();
		assertTrue(description.getMaxLines() > 3);
		description.performClick();
		assertEquals(3, description.getMaxLines());
	}

	@Test
	public void aDescriptionWhoseLayoutSetsMaxLinesIsCutToThem() {
		EllipsizingTextView description = new EllipsizingTextView(home,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLines, "2").build());
		description.setText("first line of it\nsecond line of it\nthird line of it");
		// Laying out and drawing at 300 by 100 lets the view measure and cut its text. The
		// expected text keeps two lines, and the second ends in "..." instead of its tail.
		description.layout(0, 0, 300, 100);
		description.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
		assertEquals("first line of it\nsecond...", description.getText().toString());
	}

	@Test
	public void aBannerNamingOnlyADetailsUrlOpensTheSameScreen() {
		ViewPager banners = (ViewPager) home.findViewById(R.id.recommend_pager);
		assertTrue(Phone.waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0, 15000));
		BannerPagerAdapter adapter = (BannerPagerAdapter) banners.getAdapter();
		int page = 0;
		// Skips banners whose url contains "topic" to reach the first one that names a details
		// url. This expects at least one such banner.
		while (adapter.getBanner(page).getToppicUrl().contains("topic")) {
			page++;
		}
		banners.setCurrentItem(page);
		// Copies page into an effectively final variable for the lambda.
		int shownPage = page;
		// Pages are looked up by a tag equal to their index. The test waits until the chosen
		// page's view exists before clicking it.
		assertTrue(Phone.waitFor(() -> banners.findViewWithTag(shownPage) != null, 5000));
		Phone.app().clearNextStartedActivities();
		banners.findViewWithTag(page).performClick();

		DetailsActivity details = shown(Phone.startNext(DetailsActivity.class));
		AppDetails sent = (AppDetails) details.getIntent().getSerializableExtra("key_details");
		assertNull(sent.getAppId());
		// The app id is taken from the details url: for a url ending "/1016.json" the regex keeps
		// "1016".
		Map<String, String> app = server.app(sent.getDetailsUrl().replaceAll(".*/(\\d+)\\.json$", "$1"));
		assertEquals(title(app), text(details, R.id.app_name));
		// The banner sent no like count, so the screen asks the store for it.
		assertTrue(Phone.waitFor(() -> text(details, R.id.app_details).endsWith(" | " + app.get("ding") + details.getString(R.string.ding)), 5000));
	}

	@Test
	public void aLikeRaisesTheCountEverywhereAndASecondLikeSaysAlreadyLiked() {
		DetailsActivity details = openFirstRecommended();
		String appId = ((AppDetails) details.getIntent().getSerializableExtra("key_details")).getAppId();
		Map<String, String> app = server.app(appId);
		// raised is the catalogue count plus one. A ding of 12, for example, gives " | 13"
		// followed by the ding string.
		String raised = " | " + (Integer.parseInt(app.get("ding")) + 1) + details.getString(R.string.ding);

		details.findViewById(R.id.details_left).performClick();
		assertTrue(Phone.waitFor(() -> details.getString(R.string.ding_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(text(details, R.id.app_details).endsWith(raised));
		ListView list = (ListView) home.findViewById(R.id.listView1);
		// Row 0 of the home list must show the raised count as well, not only the details screen.
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_details).get(0).endsWith(raised), 5000));
		Map<String, String> post = server.posts.stream().filter(p -> p.get("path").endsWith("/like/post.json")).findFirst().get();
		// The like request sends the app id and the app's type, joined by an underscore, in field
		// appid[0].
		assertEquals(appId + "_" + app.get("type"), post.get("appid[0]"));

		// A second like shows the dinged toast and leaves the count at raised.
		details.findViewById(R.id.details_left).performClick();
		assertTrue(Phone.waitFor(() -> details.getString(R.string.dinged).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(text(details, R.id.app_details).endsWith(raised));
	}

	/** The app's own observers of the downloading list (an open cursor's observer is not one). */
	private long watchers() {
		// Counts the observers registered on the downloading uri by classes named under
		// com.uc.appstore, which leaves out others such as an open cursor's.
		ShadowContentResolver resolver = shadowOf(home.getContentResolver());
		return resolver.getContentObservers(DownloadingColumns.downloadingUri).stream()
				.filter(o -> o.getClass().getName().startsWith("com.uc.appstore")).count();
	}

	@Test
	public void closedScreensStopWatchingTheDownloads() {
		// Each details screen adds one observer and removes it when destroyed. Destroying the home
		// screen as well must leave none.
		long homeOnly = watchers();
		DetailsActivity details = openFirstRecommended();
		assertEquals(homeOnly + 1, watchers());
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(details);
		assertEquals(homeOnly, watchers());
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(home);
		assertEquals(0, watchers());
	}
}
