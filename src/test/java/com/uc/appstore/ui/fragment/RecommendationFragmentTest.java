package com.uc.appstore.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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

/** The home tab's Recommended page: the banner, the recommended apps and the hottest list after them. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationFragmentTest extends StoreTestBase {
	@Test
	public void bannerShowsTheStubsSlidesAndAdvancesByItselfExceptWhileHeld() {
		Activity home = Phone.openSelectedTab(Phone.launch());
		ViewPager banner = (ViewPager) home.findViewById(R.id.recommend_pager);
		// The first page turn comes 5 s after the start; then all three pages exist.
		assertTrue(Phone.waitFor(() -> banner.getCurrentItem() == 1, 8000));
		assertTrue(Phone.waitFor(() -> banner.getChildCount() == 3 && showStubSlides(banner), 5000));

		long down = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Phone.waitFor(() -> false, 6000);
		assertEquals(1, banner.getCurrentItem());
		banner.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(Phone.waitFor(() -> banner.getCurrentItem() == 2, 7000));

		// A touch, on the pager or on a slide, that a parent takes over ends with a cancel, and the
		// banner goes on by itself.
		banner.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 10, 10, 0));
		assertTrue(Phone.waitFor(() -> banner.getCurrentItem() != 2, 7000));
		int shown = banner.getCurrentItem();
		View slide = banner.findViewWithTag(shown);
		slide.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		slide.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 10, 10, 0));
		assertTrue(Phone.waitFor(() -> banner.getCurrentItem() != shown, 7000));
	}

	@Test
	public void recommendedAppsShowLikesTheHottestListPagesToItsEndAndTheLastRowOpensDetails() {
		Activity home = Phone.openSelectedTab(Phone.launch());
		ListView list = (ListView) home.findViewById(R.id.listView1);
		List<Map<String, String>> recommended = new ArrayList<>();
		for (Map<String, String> app : server.apps) {
			if (app.get("flags").contains("R")) {
				recommended.add(app);
			}
		}
		List<String> likes = new ArrayList<>();
		for (Map<String, String> app : recommended) {
			likes.add("| " + app.get("ding") + home.getString(R.string.ding));
		}
		assertTrue(Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).equals(titles(recommended)), 15000));
		List<String> shown = new ArrayList<>();
		for (String details : Phone.rowTexts(list, R.id.app_details)) {
			shown.add(details.substring(details.indexOf('|')));
		}
		assertEquals(likes, shown);

		// Row n + 1 is app n (the banner is row 0), so the last recommended app's row is its count.
		list.performItemClick(null, recommended.size(), 0);
		Intent details = Phone.app().getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(recommended.get(recommended.size() - 1).get("appid"),
				((AppDetails) details.getSerializableExtra("key_details")).getAppId());

		// The hottest list (all apps, most downloaded first) follows page by page, until the stub has no more.
		List<Map<String, String>> hottest = new ArrayList<>(server.apps);
		hottest.sort(Comparator.comparingLong((Map<String, String> app) -> Long.parseLong(app.get("total"))).reversed());
		List<String> all = titles(recommended);
		all.addAll(titles(hottest));
		for (int page = 0; page * 20 < hottest.size(); page++) {
			int before = list.getCount();
			list.setSelection(before - 1);
			// The loading footer is a row too; it goes when the page arrives.
			assertTrue(Phone.waitFor(() -> list.getCount() > before && list.getFooterViewsCount() == 0, 15000));
		}
		assertEquals(all, Phone.rowTexts(list, R.id.app_name));
		int end = list.getCount();
		list.setSelection(end - 1);
		Phone.waitFor(() -> false, 2000);
		assertEquals(end, list.getCount());
	}

	/** Every page shows a bitmap of the stub's slide size (96 x 40). */
	private static boolean showStubSlides(ViewPager banner) {
		for (int i = 0; i < banner.getChildCount(); i++) {
			Drawable image = ((ImageView) banner.getChildAt(i)).getDrawable();
			if (!(image instanceof BitmapDrawable)) {
				return false;
			}
			Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
			if (bitmap.getWidth() != 96 || bitmap.getHeight() != 40) {
				return false;
			}
		}
		return true;
	}

	/** The titles the list shows: the catalogue's titles without their version. */
	private static List<String> titles(List<Map<String, String>> apps) {
		List<String> titles = new ArrayList<>();
		for (Map<String, String> app : apps) {
			titles.add(title(app));
		}
		return titles;
	}
}
