package com.aldevik.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.aldevik.helpers.KanalBilgi;
import com.aldevik.helpers.KanalManager;

import com.sun.net.httpserver.HttpServer;

import listserver.ListServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.robolectric.Robolectric;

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

	/** The channel names in the database, sorted. */
	static List<String> names(Context context) {
		List<String> names = new ArrayList<String>();
		for (KanalBilgi kanal : new KanalManager(context).getTumKanallar())
			names.add(kanal.KANALADI);
		Collections.sort(names);
		return names;
	}

	/** Fills the database from raw/insertsql as the first start does. */
	static RootActivity startWithRawList() {
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		Helpers.InitializeDb(root, new MyReportesAsyncTask());
		return root;
	}

	/** Runs the main looper until the condition gives a value other than null or false. */
	static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
