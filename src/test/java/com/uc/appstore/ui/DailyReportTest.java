/*
 * Builds MainTabActivity twice. The first build must produce exactly one post with logtype "10004"
 * within 10 s. After the second build and a 1.5 s pause, the count must still be 1.
 */
package com.uc.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.uc.appstore.Phone;
import com.uc.appstore.StoreTestBase;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The once-a-day usage report sent by the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest extends StoreTestBase {
	private int reports() {
		int n = 0;
		for (Map<String, String> post : server.posts) {
			if ("10004".equals(post.get("data[logtype]"))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void reportIsPostedOnceADay() {
		Robolectric.buildActivity(MainTabActivity.class).setup();
		assertTrue(Phone.waitFor(() -> reports() == 1, 10000));
		Robolectric.buildActivity(MainTabActivity.class).setup();
		// The condition is always false, so this just sleeps 1500 ms, giving a second report time
		// to arrive.
		Phone.waitFor(() -> false, 1500);
		assertEquals(1, reports());
	}
}
