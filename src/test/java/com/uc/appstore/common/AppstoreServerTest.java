/*
 * Installs catalogue packages into Robolectric's package manager as older, current or system
 * versions, then launches the app. The first test builds the expected update rows from every
 * installed package whose catalogue versioncode is higher. It checks that count on the main badge,
 * on a notification's number, and against the manager's update list. The second test sends
 * ACTION_PACKAGE_ADDED after upgrading one package. It checks that the package's row goes away and
 * that the rescan stores a system app's changed version name.
 */
package com.uc.appstore.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.ui.MainTabActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service's scan and update check, seen on the main screen's badge and the manager's update page. */
@RunWith(RobolectricTestRunner.class)
public class AppstoreServerTest extends StoreTestBase {
	@Test
	public void olderInstalledAppsMakeTheUpdateListTheBadgeAndTheNotification() throws Exception {
		installOlder("com.example.soft1001");
		installCurrent("com.example.soft1002");
		installOlder("com.example.game2001");
		// Every installed package whose catalogue version is newer, this app (1.0 in its manifest) included.
		Set<String> expected = new HashSet<>();
		for (PackageInfo p : RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0)) {
			Map<String, String> a = catalogued(p.packageName);
			if (a != null && Integer.parseInt(a.get("versioncode")) > p.versionCode) {
				expected.add(title(a) + "|最新版本：" + a.get("versionname") + "|当前版本：" + p.versionName + "|"
						+ String.format("%.1fM", Long.parseLong(a.get("bytes")) / 1048576.0));
			}
		}
		// Three: soft1001, game2001 and this app. soft1002 is at its catalogue version, so it adds
		// no row.
		assertEquals(3, expected.size());

		MainTabActivity main = Phone.launch();
		TextView badge = (TextView) main.findViewById(R.id.update_count);
		// The badge must be visible and show the count as text, such as "3".
		assertTrue(Phone.waitFor(() -> badge.getVisibility() == View.VISIBLE
				&& badge.getText().toString().equals(String.valueOf(expected.size())), 15000));
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		boolean shown = false;
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			// Passes if any notification's number equals the count; other notifications are
			// ignored.
			shown |= n.number == expected.size();
		}
		assertTrue(shown);

		ListView list = openUpdatePage(main);
		// Rows are compared as a set, so their order is free; the size check on names catches a
		// duplicate row that the set would hide.
		assertTrue(Phone.waitFor(() -> rows(list).equals(expected) && names(list).size() == expected.size(), 5000));
	}

	@Test
	public void packageAddedBroadcastRemovesThatPackagesUpdateRow() throws Exception {
		installOlder("com.example.soft1001");
		// Installed as a system app two versions older than the catalogue, named "0.1".
		installSystem("com.example.game2001", 2, "0.1");
		MainTabActivity main = Phone.launch();
		assertTrue(Phone.waitFor(() -> CustomApplication.appReady, 15000));
		ListView list = openUpdatePage(main);
		assertTrue(Phone.waitFor(() -> names(list).contains(title(catalogued("com.example.soft1001"))), 5000));

		// The phone installs the catalogue's version and tells the app; meanwhile the system app came,
		// unannounced, to a newer but still older version, which the rescan that follows stores.
		installCurrent("com.example.soft1001");
		installSystem("com.example.game2001", 1, "0.2");
		// The "package:" URI carries the package name as its scheme-specific part.
		main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.soft1001")));
		Set<String> left = new HashSet<>();
		// After the upgrade, only this app and game2001 should keep update rows.
		left.add(title(catalogued(main.getPackageName())));
		left.add(title(catalogued("com.example.game2001")));
		// The "当前版本：0.2" text shows that the rescan stored game2001's new version name.
		assertTrue(Phone.waitFor(() -> new HashSet<>(names(list)).equals(left) && names(list).size() == 2
				&& Phone.rowTexts(list, R.id.app_local_version).contains("当前版本：0.2"), 10000));
	}

	private void installOlder(String packageName) {
		Map<String, String> a = catalogued(packageName);
		// One below the catalogue versioncode, with version name "0.1", so the package gets an
		// update row.
		Phone.install(packageName, Integer.parseInt(a.get("versioncode")) - 1, "0.1", title(a));
	}

	private void installCurrent(String packageName) {
		Map<String, String> a = catalogued(packageName);
		// Same code and name as the catalogue, so the package gets no update row.
		Phone.install(packageName, Integer.parseInt(a.get("versioncode")), a.get("versionname"), title(a));
	}

	/** A system app of the catalogue, age versions older than the catalogue's. */
	private void installSystem(String packageName, int age, String versionName) {
		Map<String, String> a = catalogued(packageName);
		Phone.install(packageName, Integer.parseInt(a.get("versioncode")) - age, versionName, title(a));
		// The flag is set on the package manager's own stored info after install, so later lookups
		// report the package as a system app.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName)
				.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
	}

	private static ListView openUpdatePage(MainTabActivity main) {
		// Tapping the manager button selects that tab, and openSelectedTab returns its activity.
		main.findViewById(R.id.manager_button).performClick();
		Activity manager = Phone.openSelectedTab(main);
		return (ListView) manager.findViewById(R.id.update_listview);
	}

	private static List<String> names(ListView list) {
		return Phone.rowTexts(list, R.id.app_name);
	}

	/** Each row as name|new version|local version|size. */
	private static Set<String> rows(ListView list) {
		List<String> names = names(list);
		List<String> versions = Phone.rowTexts(list, R.id.app_details);
		List<String> locals = Phone.rowTexts(list, R.id.app_local_version);
		List<String> sizes = Phone.rowTexts(list, R.id.app_size);
		List<String> rows = new ArrayList<>();
		// names drives the loop, so a shorter column list would throw IndexOutOfBoundsException.
		for (int i = 0; i < names.size(); i++) {
			rows.add(names.get(i) + "|" + versions.get(i) + "|" + locals.get(i) + "|" + sizes.get(i));
		}
		return new HashSet<>(rows);
	}
}
