/*
 * Starts a StoreServer as a proxy and launches the app under Robolectric. Once the home list has
 * rows, it prints the five tab labels and the home list's app names, then renders the first screen
 * to a PNG. Rendering takes two passes: the tab frame's decor view is drawn first. The home
 * activity's decor view is then sized to the tab content area and drawn on top at that area's
 * window position. The server is stopped last.
 */
package com.uc.appstore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.uc.appstore.ui.MainTabActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.StoreServer;

/**
 * The start command, not a test (see README): starts the stand-in server and the app under
 * Robolectric, prints what the first screen shows and draws it to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StoreServer server = StoreServer.startAsProxy();
		// The native graphics runtime must first decode a file on the main thread, or the image
		// loader's threads abort it.
		BitmapFactory.decodeFile("stubs/catalogue.txt");
		System.out.println("stand-in server on 127.0.0.1:" + server.port());
		MainTabActivity main = Phone.launch();
		Activity home = Phone.openSelectedTab(main);
		ListView list = (ListView) home.findViewById(R.id.listView1);
		// Waits up to 15000 ms for at least one row with an app_name text. The result is not
		// checked, so on a timeout the run goes on and prints whatever the list holds.
		Phone.waitFor(() -> Phone.rowTexts(list, R.id.app_name).size() > 0, 15000);

		// The labels are printed in this array's order.
		int[] buttons = {R.id.home_button, R.id.kinds_button, R.id.rank_button, R.id.search_button, R.id.manager_button};
		List<String> labels = new ArrayList<>();
		for (int id : buttons) {
			labels.add(((TextView) main.findViewById(id)).getText().toString());
		}
		System.out.println("tabs: " + labels);
		System.out.println("home list: " + Phone.rowTexts(list, R.id.app_name));

		View frame = main.getWindow().getDecorView();
		View content = home.getWindow().getDecorView();
		ViewGroup tabContent = (ViewGroup) main.findViewById(android.R.id.tabcontent);
		// Sized from the frame's decor view, so that view must already be laid out; a width or
		// height of zero makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		frame.draw(canvas);
		int[] at = new int[2];
		// at receives the x and y of the tab content area in window coordinates.
		tabContent.getLocationInWindow(at);
		// Measures the home screen at exactly the tab content's size and lays it out at 0,0. For a
		// 480x700 area this gives bounds 0,0 to 480,700.
		content.measure(View.MeasureSpec.makeMeasureSpec(tabContent.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(tabContent.getHeight(), View.MeasureSpec.EXACTLY));
		content.layout(0, 0, tabContent.getWidth(), tabContent.getHeight());
		// Moves the canvas origin to the tab area, so the content drawn at 0,0 lands over that
		// part of the frame drawn above.
		canvas.translate(at[0], at[1]);
		content.draw(canvas);
		// The target directory must exist, or FileOutputStream throws. PNG is lossless, so the
		// quality value 100 has no effect.
		try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen drawn to target/first-screen.png");
		server.stop();
	}
}
