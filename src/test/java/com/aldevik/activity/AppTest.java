package com.aldevik.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import listserver.ListServer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;

/** Shared set-up of the tests: the list server of stubs/ and waiting on the app's background work. */
public abstract class AppTest {
	HttpServer server;

	void startListServer() throws Exception {
		server = ListServer.start(8765, new File("stubs/www"));
	}

	@After
	public void stopListServer() {
		if (server != null)
			server.stop(0);
	}

	/** Runs the main looper until the condition gives a value other than null or false. */
	static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
