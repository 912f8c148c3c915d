/*
 * Enqueues two StatEvents on the TaskManager singleton and waits up to 10 s for two posts. It
 * checks that they arrive in queue order, with the expected data[f] codes, the open event's local
 * id and the statistics path.
 */
package com.uc.appstore.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.uc.appstore.Phone;
import com.uc.appstore.StoreTestBase;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The statistics job: queued events reach the server one after another. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest extends StoreTestBase {
	@Test
	public void queuedEventsArePostedWithTheirCodes() {
		StatEvent tab = new StatEvent();
		tab.action = 33;
		StatEvent open = new StatEvent();
		open.action = 34;
		open.id = "1001";
		TaskManager.getInstance().enqueue(tab);
		TaskManager.getInstance().enqueue(open);

		List<Map<String, String>> posts = server.posts;
		assertTrue(Phone.waitFor(() -> posts.size() >= 2, 10000));
		// Index 0 must hold the tab event's code and index 1 the open event's, which fixes the
		// posting order.
		assertEquals("4_3_1_0_0", posts.get(0).get("data[f]"));
		assertEquals("9_1_0_0_0", posts.get(1).get("data[f]"));
		assertEquals("1001", posts.get(1).get("data[localid]"));
		assertTrue(posts.get(1).get("path").endsWith("/stat/access.json"));
	}
}
