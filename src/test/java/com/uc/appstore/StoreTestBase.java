package com.uc.appstore;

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
	}
}
