package com.renvaren;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Tests against the stand-in server, started afresh for each test class.
 */
public abstract class WithServer {
	@BeforeClass
	public static void up() throws Exception {
		AppHost.server(true);
	}

	@AfterClass
	public static void down() throws Exception {
		AppHost.server(false);
	}
}
