/*
 * Runs two tests on the manager screen. The first installs two packages one version older and
 * ignores soft1001 from the update page. It checks the badge going from 3 to 2, the app appearing
 * under the ignored radio, and unignoring restoring 3. The second installs three packages at
 * catalogue version and opens the installed tab. It compares labels, sizes, dates and actions with
 * the package manager's data. It then taps uninstall on the last row and deletes that package
 * through the shadow without any broadcast. The row must then disappear.
 */
package com.uc.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.common.CustomApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The manager's update page (ignore and unignore) and installed page (list, uninstall, cleanup). */
@RunWith(RobolectricTestRunner.class)
public class ManagerActivityTest extends StoreTestBase {
	@Test
	public void ignoreMovesAnAppToTheIgnoredListAndBack() {
		// One version older; with this app's own older version, that makes three update rows.
		install("com.example.soft1001", -1);
		install("com.example.game2001", -1);
		MainTabActivity main = Phone.launch();
		assertTrue(Phone.waitFor(() -> CustomApplication.appReady, 15000));
		Activity manager = openManager(main);
		ListView list = (ListView) manager.findViewById(R.id.update_listview);
		String ignored = title(catalogued("com.example.soft1001"));
		Set<String> all = new HashSet<>(Arrays.asList(title(catalogued(main.getPackageName())), ignored,
				title(catalogued("com.example.game2001"))));
		TextView badge = (TextView) main.findViewById(R.id.update_count);
		// Names are compared as a set, and the badge must read "3".
		assertTrue(Phone.waitFor(() -> names(list).equals(all) && badge.getText().toString().equals("3"), 5000));

		// rowWith finds the row whose app_name equals the title; the test expects its left button
		// to ignore the app.
		Phone.rowWith(list, R.id.app_name, ignored).findViewById(R.id.listitem_button_left).performClick();
		Set<String> rest = new HashSet<>(all);
		rest.remove(ignored);
		assertTrue(Phone.waitFor(() -> names(list).equals(rest) && badge.getText().toString().equals("2"), 5000));

		manager.findViewById(R.id.radio_ignored).performClick();
		assertEquals(Arrays.asList(ignored), Phone.rowTexts(list, R.id.app_name));
		// A fresh view for row 0 from the adapter; the test expects its left button to unignore
		// the app.
		list.getAdapter().getView(0, null, list).findViewById(R.id.listitem_button_left).performClick();
		// The ignored list must empty and the badge return to "3".
		assertTrue(Phone.waitFor(() -> list.getAdapter().getCount() == 0 && badge.getText().toString().equals("3"), 5000));

		manager.findViewById(R.id.radio_update).performClick();
		assertTrue(Phone.waitFor(() -> names(list).equals(all), 5000));
	}

	@Test
	public void installedPageListsTheAppsButThisOneAndCleansAwayRemovedOnes() throws Exception {
		install("com.example.soft1001", 0);
		install("com.example.soft1002", 0);
		install("com.example.game2001", 0);
		MainTabActivity main = Phone.launch();
		assertTrue(Phone.waitFor(() -> CustomApplication.appReady, 15000));
		Activity manager = openManager(main);
		// The installed tab (Robolectric's TabHost draws no tab views to tap).
		((TabHost) manager.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		ListView list = (ListView) manager.findViewById(R.id.install_listview);

		Set<String> labels = new HashSet<>();
		Set<String> details = new HashSet<>();
		PackageManager pm = main.getPackageManager();
		for (String p : new String[] {"com.example.soft1001", "com.example.soft1002", "com.example.game2001"}) {
			ApplicationInfo info = pm.getApplicationInfo(p, 0);
			File apk = new File(info.publicSourceDir);
			labels.add(pm.getApplicationLabel(info).toString());
			// Size in K to two decimals (2048 bytes gives "2.00 K"), plus the APK's modification
			// date as yyyy-MM-dd.
			details.add(String.format("%.2f K", apk.length() / 1024f) + "|"
					+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(apk.lastModified())) + "|卸载");
		}
		// Exactly three rows matching the three labels, so this app itself must not be listed.
		assertTrue(Phone.waitFor(() -> names(list).equals(labels) && list.getAdapter().getCount() == 3, 5000));
		List<String> sizes = Phone.rowTexts(list, R.id.app_details);
		List<String> dates = Phone.rowTexts(list, R.id.app_install_date);
		List<String> actions = Phone.rowTexts(list, R.id.download_status_textview);
		Set<String> shown = new HashSet<>();
		// sizes drives the loop; the three column lists must be the same length.
		for (int i = 0; i < sizes.size(); i++) {
			shown.add(sizes.get(i) + "|" + dates.get(i) + "|" + actions.get(i));
		}
		assertEquals(details, shown);

		// Uninstalling the last row asks the package installer, which removes the package without the
		// app hearing of it; the page then cleans its row away.
		list.getAdapter().getView(2, null, list).findViewById(R.id.download_status_textview).performClick();
		Intent uninstall = Phone.app().getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		String removed = uninstall.getData().getSchemeSpecificPart();
		// The label is read before the delete, because the package's info is gone afterwards.
		String removedLabel = pm.getApplicationLabel(pm.getApplicationInfo(removed, 0)).toString();
		Shadows.shadowOf(pm).deletePackage(removed);
		Set<String> left = new HashSet<>(labels);
		left.remove(removedLabel);
		// No broadcast is sent, so the page must notice the removal itself within 10 s.
		assertTrue(Phone.waitFor(() -> names(list).equals(left) && list.getAdapter().getCount() == 2, 10000));
	}

	/** Installs the catalogue's package at its catalogue version plus age (-1: one version older). */
	private void install(String packageName, int age) {
		Map<String, String> a = catalogued(packageName);
		// The version name is always "0.1", whatever the age.
		Phone.install(packageName, Integer.parseInt(a.get("versioncode")) + age, "0.1", title(a));
	}

	private static Activity openManager(MainTabActivity main) {
		main.findViewById(R.id.manager_button).performClick();
		return Phone.openSelectedTab(main);
	}

	private static Set<String> names(ListView list) {
		// A set drops both the order and any duplicate names.
		return new HashSet<>(Phone.rowTexts(list, R.id.app_name));
	}
}
