package com.uc.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.uc.appstore.common.AppstoreServer;
import com.uc.appstore.ui.LoadingActivity;
import com.uc.appstore.ui.MainTabActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Does the phone's part and no more: runs the main looper, starts the services and activities that
 * the app asks for, and builds the selected tab's child activity with MainTabActivity as its parent.
 */
public final class Phone {
	/** The services started in this test, so that endProcess can end what they left running. */
	private static final List<Service> services = new ArrayList<>();

	private Phone() {
	}

	public static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** Idles the main looper, starting asked-for services, until done holds; false after the time ran out. */
	public static boolean waitFor(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// The looper's clock moves with real time, so delayed messages and frames come due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			startServices();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/**
	 * Ends what the app's process would take with it after a test: the main screen's refresh thread,
	 * which would otherwise post to a screen of this test while the next one starts, and the posts of
	 * the update service's worker thread, which would reach that service's handler while the next test
	 * sets up, before its content provider is there.
	 */
	public static void endProcess() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().equals("com.uc.appstore.ui.AdapterUpdateThread")) {
				thread.interrupt();
			}
		}
		HandlerThread ended = new HandlerThread("ended process");
		ended.start();
		Looper deadLooper = ended.getLooper();
		deadLooper.quit();
		try {
			Field handler = AppstoreServer.class.getDeclaredField("handler");
			handler.setAccessible(true);
			for (Service service : services) {
				if (service instanceof AppstoreServer) {
					// The worker thread loops for good; from now on its messages go to a looper that has quit.
					handler.set(service, new Handler(deadLooper));
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		services.clear();
	}

	/** Creates each service the app has started and delivers its start command. */
	@SuppressWarnings("unchecked")
	public static void startServices() {
		Intent intent;
		while ((intent = app().getNextStartedService()) != null) {
			try {
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts the activity the app asked for last, of the given type. */
	public static <T extends Activity> T startNext(Class<T> type) {
		Intent intent = app().getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The launcher, then the main screen it hands over to. */
	public static MainTabActivity launch() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		if (!waitFor(() -> app().peekNextStartedActivity() != null, 10000)) {
			throw new AssertionError("the launcher opened no screen");
		}
		return startNext(MainTabActivity.class);
	}

	/** Builds the child activity of the tab the TabHost has selected, as the TabHost would. */
	@SuppressWarnings("unchecked")
	public static Activity openSelectedTab(MainTabActivity main) {
		TabHost.TabSpec spec = shadowOf(main.getTabHost()).getCurrentTabSpec();
		Intent intent = shadowOf(spec).getContentAsIntent();
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> child = Robolectric.buildActivity(type, intent);
			shadowOf(child.get()).setParent(main);
			return child.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Installs (or updates) a package as the package installer would, with a 2 KB APK file. */
	public static void install(String packageName, int versionCode, String versionName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		try {
			File apk = File.createTempFile(packageName, ".apk");
			Files.write(apk.toPath(), new byte[2048]);
			info.applicationInfo.sourceDir = apk.getPath();
			info.applicationInfo.publicSourceDir = apk.getPath();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** The text of every TextView with the given id in the rows of the list. */
	public static List<String> rowTexts(ListView list, int textId) {
		List<String> texts = new ArrayList<>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView text = (TextView) adapter.getView(i, null, list).findViewById(textId);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/** The row, built from the adapter, whose TextView with the given id shows the text; null if none. */
	public static View rowWith(ListView list, int textId, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView view = (TextView) row.findViewById(textId);
			if (view != null && view.getText().toString().equals(text)) {
				return row;
			}
		}
		return null;
	}
}
