/*
 * Drives the app's channel data under Robolectric: SplashScreen start-ups that fill the database
 * from the bundled list, list updates from the local server on port 8765, the encoding of stored
 * strings, KanalManager's queries and Utils.runHttpGetQuery. Each test builds an activity, waits
 * with waitFor until background work has reached the main looper, then compares the sorted channel
 * names in the database with RAW or SERVER. A test that needs the server calls startListServer
 * first, and AppTest's @After stops it, so a test without that call sees connection failures.
 */
package com.aldevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.aldevik.helpers.DtSqliteAdapter;
import com.aldevik.helpers.KanalBilgi;
import com.aldevik.helpers.KanalManager;
import com.aldevik.helpers.Utils;
import com.welnelor.streaming.china.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import listserver.ListServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The channel data: first start, list update, storage encoding, database calls and the http query. */
@RunWith(RobolectricTestRunner.class)
public class DataTest extends AppTest {
	/**
	 * Sorted names that the bundled list yields after a first start; names() also sorts, so
	 * comparing with this list does not depend on insertion order.
	 */
	static final List<String> RAW = Arrays.asList("Arirang", "CCTV 1", "CCTV 13 News", "CNR Voice of China", "NHK World");
	/**
	 * Sorted names in the list file that the server serves from stubs/www; CCTV 1 and NHK World
	 * appear in both lists.
	 */
	static final List<String> SERVER = Arrays.asList("BBC World News", "CCTV 1", "CGTN", "KBS World", "NHK World");

	/**
	 * Builds a fresh SplashScreen and returns it only after it has started its next activity,
	 * which these tests treat as the end of the start-up work; waitFor throws after 300 rounds if
	 * that never happens.
	 */
	static SplashScreen startApp() throws Exception {
		final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		waitFor(() -> shadowOf(splash).getNextStartedActivity());
		return splash;
	}

	@Test
	public void firstStartLoadsTheRawListOnceAndAgainOnANewVersion() throws Exception {
		SplashScreen splash = startApp();
		assertEquals(RAW, names(splash));
		assertTrue(ShadowToast.showedCustomToast("Loading Channels List...", R.id.text));

		// Removes one channel so the next start shows whether the list is loaded again: the count
		// stays at 4 rather than going back to 5.
		KanalManager manager = new KanalManager(splash);
		manager.DeleteKanal(manager.getKanallarByCondition("KANALADI is not null").get(0));
		startApp();
		assertEquals(4, names(splash).size());

		// With the stored Finals.APP_VERSON set to 0, the next start sees a new version and loads
		// the full raw list again.
		PreferenceManager.getDefaultSharedPreferences(splash).edit().putInt(Finals.APP_VERSON, 0).commit();
		startApp();
		assertEquals(RAW, names(splash));
	}

	@Test
	public void firstStartRefreshesFromTheListServer() throws Exception {
		// With the server up, a first start ends with the server's list instead of the raw one.
		startListServer();
		assertEquals(SERVER, names(startApp()));
	}

	@Test
	public void updateReplacesTheListWithTheServersOrKeepsIt() throws Exception {
		RootActivity root = startWithRawList();
		// No server runs yet, so the update shows ' ERROR ' and the raw list stays as it was.
		root.findViewById(R.id.cf_update).performClick();
		waitFor(() -> ShadowToast.showedToast(" ERROR "));
		assertEquals(RAW, names(root));

		startListServer();
		// The menu item runs the same update as the button; after ' UPDATE OK ' the database holds
		// exactly the server's names.
		shadowOf(root).clickMenuItem(R.id.menu_update);
		waitFor(() -> ShadowToast.showedToast(" UPDATE OK "));
		assertEquals(SERVER, names(root));
		// Reading the BBC row back through the manager gives its stream address on the local
		// server.
		KanalBilgi bbc = new KanalManager(root).getKanallarByCondition("ulke = 'United Kingdom'").get(0);
		assertEquals("http://localhost:8765/streams/bbcworld.ts", bbc.URL);
	}

	@Test
	public void aMalformedListIsRolledBackAndLaterUpdatesStillWrite() throws Exception {
		RootActivity root = startWithRawList();
		File folder = Files.createTempDirectory("list").toFile();
		List<String> lines = Files.readAllLines(Paths.get("stubs/www/com.welnelor.streaming.china.txt"));
		// Keeps the file's real first line and adds one line that cannot be read as a channel, so
		// the update fails partway through.
		Files.write(new File(folder, "com.welnelor.streaming.china.txt").toPath(), Arrays.asList(lines.get(0), "not a channel line"));
		server = ListServer.start(8765, folder);
		root.findViewById(R.id.cf_update).performClick();
		waitFor(() -> ShadowToast.showedToast(" ERROR "));
		// Stopping this server frees port 8765 for startListServer below.
		server.stop(0);

		startListServer();
		shadowOf(root).clickMenuItem(R.id.menu_update);
		// The good update must still succeed and leave exactly the server's names, so the failed
		// attempt neither blocks later writes nor leaves its rows behind.
		waitFor(() -> ShadowToast.showedToast(" UPDATE OK "));
		assertEquals(SERVER, names(root));
	}

	@Test
	public void dialogListenerRatesRefreshesAndDismisses() throws Exception {
		startListServer();
		final RootActivity root = startWithRawList();
		Helpers.DialogGameNewListener listener = new Helpers.DialogGameNewListener(root);
		// A minimal shown dialog is passed so that the negative button's dismissal can be seen.
		AlertDialog dialog = new AlertDialog.Builder(root).setMessage("?").show();

		listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(root).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().startsWith("market://details?id="));

		// The neutral button starts a list update in the background, so the test waits until the
		// database matches the server.
		listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
		waitFor(() -> names(root).equals(SERVER));

		listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void httpQueryReadsPlainAndGzipBodiesAndGivesEmptyOnFailure() throws Exception {
		// With nothing listening, the query gives an empty string instead of throwing.
		assertEquals("", Utils.runHttpGetQuery("http://localhost:8765/com.welnelor.streaming.china.txt"));
		startListServer();
		String list = new String(Files.readAllBytes(Paths.get("stubs/www/com.welnelor.streaming.china.txt")));
		assertEquals(list, Utils.runHttpGetQuery("http://localhost:8765/com.welnelor.streaming.china.txt"));
		String stream = new String(Files.readAllBytes(Paths.get("stubs/www/streams/cctv1.ts")));
		// The body is read back with a newline after each line, so a file without a final newline
		// is expected with one added.
		assertEquals(stream.endsWith("\n") ? stream : stream + "\n", Utils.runHttpGetQuery("http://localhost:8765/streams/cctv1.ts"));
		// A path the server does not have also gives an empty string.
		assertEquals("", Utils.runHttpGetQuery("http://localhost:8765/streams/missing.ts"));
	}

	@Test
	public void storageEncodingRoundTrips() {
		String url = "http://localhost:8765/streams/cctv1.ts";
		String stored = Helpers.CryptString(url, Helpers.CRYPT.ENCRYPT);
		// The encoded form must be non-empty and differ from the input, and decoding it must give
		// back the exact URL.
		assertFalse(stored.isEmpty() || stored.equals(url));
		assertEquals(url, Helpers.CryptString(stored, Helpers.CRYPT.DECRYPT));
	}

	@Test
	public void managerListsConditionsCountriesFavouritesDeletesAndCountsErrors() {
		RootActivity root = startWithRawList();
		KanalManager manager = new KanalManager(root);
		// Each distinct country of the five raw channels appears once.
		assertEquals(Arrays.asList("China", "Japan", "South Korea"), manager.getTumUlkeler());
		// The condition is an SQL where clause; it matches the three Chinese channels plus one
		// more whose protokol is 'ALL', giving 4.
		assertEquals(4, manager.getKanallarByCondition(" ulke like 'China' or protokol like 'ALL'").size());

		KanalBilgi nhk = manager.getKanallarByCondition("ulke = 'Japan'").get(0);
		nhk.FAVORIMI = 1;
		// UpdateKanal writes the changed favourite flag back to the row that the earlier query
		// found.
		manager.UpdateKanal(nhk);
		List<KanalBilgi> favourites = manager.getKanallarByCondition("favorimi = 1");
		assertEquals(1, favourites.size());
		assertEquals("NHK World", favourites.get(0).KANALADI);
		assertEquals("http://localhost:8765/streams/nhkworld.ts", favourites.get(0).URL);

		// Five reports against the same name and URL raise HATA_SAYISI to 5.
		for (int i = 0; i < 5; i++)
			manager.ReportKanalasUnAvailable(nhk.KANALADI, nhk.URL, false);
		// At that count the channel no longer comes back from condition queries, yet
		// getTumKanallar still lists it.
		assertEquals(0, manager.getKanallarByCondition("ulke = 'Japan'").size());
		assertEquals(5, manager.getTumKanallar().stream().filter(k -> k.ID == nhk.ID).findFirst().get().HATA_SAYISI);

		manager.DeleteKanal(nhk);
		assertEquals(4, manager.getTumKanallar().size());
		// ClearAndClose empties the channel table, so the manager's next call finds no rows.
		new DtSqliteAdapter(root).ClearAndClose();
		assertEquals(0, manager.getTumKanallar().size());
	}
}
