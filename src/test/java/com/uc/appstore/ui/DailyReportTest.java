package com.uc.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.uc.appstore.Phone;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StoreServer;

/** The once-a-day usage report sent by the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {
	private StoreServer server;

	@Before
	public void startServer() throws Exception {
		server = StoreServer.startAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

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
		Phone.waitFor(() -> false, 1500);
		assertEquals(1, reports());
	}
}
