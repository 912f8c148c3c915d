package com.uc.appstore;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;

import stubs.StoreServer;

/** Base of the tests that run the app against the stand-in server: it is started before each test and stopped after. */
public abstract class StoreTestBase {
	protected StoreServer server;

	@Before
	public void startServer() throws Exception {
		server = StoreServer.startAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
		Phone.endProcess();
	}

	/** The catalogue's app with this package name, or null. */
	protected Map<String, String> catalogued(String packageName) {
		for (Map<String, String> app : server.apps) {
			if (app.get("package").equals(packageName)) {
				return app;
			}
		}
		return null;
	}

	/** The title the app's lists show for a catalogue app: without its " v<version>" tail. */
	public static String title(Map<String, String> app) {
		return app.get("title").substring(0, app.get("title").lastIndexOf(" v"));
	}

	/** The file holds the server's bytes of the app, all of them. */
	protected static void assertApk(File file, Map<String, String> app) throws Exception {
		byte[] bytes = Files.readAllBytes(file.toPath());
		assertEquals(Long.parseLong(app.get("bytes")), bytes.length);
		int appId = Integer.parseInt(app.get("appid"));
		for (int i = 0; i < bytes.length; i++) {
			assertEquals("byte " + i, StoreServer.apkByte(appId, i), bytes[i]);
		}
	}
}
