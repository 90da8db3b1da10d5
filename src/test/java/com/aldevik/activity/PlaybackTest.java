/*
 * Plays channels in ShowVideoActivity under Robolectric and checks what happens around playback:
 * the buffering label, analytics hits logged under the EasyTracker tag, error reporting when a
 * stream fails, the width of the ad popup, the daily interstitial count kept in shared
 * preferences, and the hits that list screens send. Hits are counted by scanning ShadowLog, which
 * holds everything logged in the test so far, so each count covers every screen built before it.
 */
package com.aldevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevik.helpers.KanalManager;
import com.aldevik.helpers.Utils;
import com.welnelor.streaming.china.R;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Playback through the Vitamio stand-in, its failure, the ad panel, the daily interstitial cap and screen hits. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppTest {

	/**
	 * Intent as ShowVideoActivity reads it: the channel name under kanalAdi and the stream address
	 * under url.
	 */
	static Intent play(String name, String url) {
		return new Intent(RuntimeEnvironment.getApplication(), ShowVideoActivity.class).putExtra("kanalAdi", name).putExtra("url", url);
	}

	/**
	 * Counts EasyTracker log messages that contain the text; logs span the whole test, so hits
	 * from earlier screens are included.
	 */
	static int hits(String text) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker"))
			if (item.msg.contains(text))
				count++;
		return count;
	}

	/** Records the texts that the buffering label shows, from the player screen's creation on. */
	static List<String> watchBufferingText() {
		final List<String> texts = new ArrayList<String>();
		// Registered on the application before the activity is built; onActivityPostCreated runs
		// after onCreate, so the label exists and its first text change is caught.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityPostCreated(Activity activity, Bundle state) {
				((TextView) activity.findViewById(R.id.progressInfo)).addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void afterTextChanged(Editable s) {
						texts.add(s.toString());
					}
				});
			}
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		return texts;
	}

	@Test
	public void aChannelPlaysAfterBuffering() throws Exception {
		startListServer();
		String url = "http://localhost:8765/streams/cctv1.ts";
		List<String> texts = watchBufferingText();
		final ShowVideoActivity video = Robolectric.buildActivity(ShowVideoActivity.class, play("CCTV 1", url)).setup().get();
		final VideoView player = video.findViewById(R.id.VideoView);
		// Playback counts as started only once the player reports playing and the progress view is
		// hidden; both happen asynchronously, hence waitFor.
		waitFor(() -> player.isPlaying() && video.findViewById(R.id.progress).getVisibility() == View.GONE);
		// The first label text is a percentage from 0 to 10 followed by two spaces and a percent
		// sign, for example '...7  %'.
		assertTrue(texts.get(0).matches("\\.\\.\\.([0-9]|10)  %"));
		assertEquals(View.GONE, video.findViewById(R.id.progressInfo).getVisibility());
		// Exactly one OK__ hit for this URL, while hits naming the URL in any form number at least
		// one.
		assertEquals(1, hits("&cd=OK__" + url));
		assertTrue(hits("&cd=" + url) >= 1);
		assertTrue(!video.isFinishing());
		player.pause();
		// After a manual pause, a buffering update at 50 percent must not restart playback.
		video.onBufferingUpdate(null, 50);
		assertTrue(!player.isPlaying());
	}

	@Test
	public void aStreamThatFailsIsReportedAndTheScreenCloses() throws Exception {
		RootActivity root = startWithRawList();
		String url = "http://localhost:8765/streams/cctv13.ts";
		// No server is started in this test; the screen closes on its own once the stream fails,
		// which waitFor detects through isFinishing.
		final ShowVideoActivity video = Robolectric.buildActivity(ShowVideoActivity.class, play("CCTV 13 News", url)).setup().get();
		waitFor(() -> video.isFinishing());
		assertTrue(ShadowToast.showedCustomToast("The stream could not be played, reported: CCTV 13 News", R.id.text));
		// The failure is reported against the database row with this URL, leaving its HATA_SAYISI
		// at 1.
		assertEquals(1, new KanalManager(root).getKanallarByCondition("ulke = 'China'").stream()
				.filter(k -> k.URL.equals(url)).findFirst().get().HATA_SAYISI);
		assertEquals(1, hits("&cd=ERROR_" + url));
	}

	static int adPanelWidth(String qualifiers) {
		// The qualifiers set the simulated display for the activity built next.
		RuntimeEnvironment.setQualifiers(qualifiers);
		ShowVideoActivity video = Robolectric.buildActivity(ShowVideoActivity.class, play("CCTV 1", "http://localhost:8765/streams/cctv1.ts")).setup().get();
		video.CreateAdPanel();
		// The popup is shown through the main looper, so the looper is idled before the latest
		// popup window is taken.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(panel.isShowing());
		return panel.getWidth();
	}

	@Test
	public void adPanelFitsTheDisplay() {
		// On an 800dp wide landscape mdpi display, where 1dp is 1 pixel, the panel is 800 - 30 =
		// 770 pixels wide; on a 400dp display it is 480.
		assertEquals(800 - 30, adPanelWidth("w800dp-h480dp-land-mdpi"));
		assertEquals(480, adPanelWidth("w400dp-h320dp-land-mdpi"));
	}

	/**
	 * Builds a screen, lets its posted work run, and returns the interstitial count stored in the
	 * default preferences, or 0 if none is stored.
	 */
	static int interstitialsAfter(Class<? extends Activity> screen) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return PreferenceManager.getDefaultSharedPreferences(controller.get()).getInt(Finals.KEY_INTERSTITIAL_COUNT, 0);
	}

	@Test
	public void atMostFiveInterstitialsADay() {
		Class<?>[] screens = { SplashScreen.class, RootActivity.class, AnaGrupActivity.class };
		// Five screens in a row, rotating through the three classes, raise the count one by one
		// from 1 to 5.
		for (int i = 0; i < 5; i++)
			assertEquals(i + 1, interstitialsAfter(screens[i % 3].asSubclass(Activity.class)));
		// Further screens leave the count at 5, and only five InterstitialAd log entries exist, so
		// no ad went past the cap.
		for (Class<?> screen : screens)
			assertEquals(5, interstitialsAfter(screen.asSubclass(Activity.class)));
		assertEquals(5, ShadowLog.getLogsForTag("InterstitialAd").size());

		for (Class<?> screen : screens) {
			// Before each screen the stored date is set to yesterday, so the count starts over and
			// that screen leaves it at 1.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString(Finals.KEY_INTERSTITIAL_DATE, Utils.getDayString(-1)).commit();
			assertEquals(1, interstitialsAfter(screen.asSubclass(Activity.class)));
		}
		// The stored date ends up as today's, in the form that getDayString(0) gives.
		assertEquals(Utils.getDayString(0), PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString(Finals.KEY_INTERSTITIAL_DATE, ""));
	}

	@Test
	public void screensSendTheirHits() {
		RootActivity root = startWithRawList();
		// Building RootActivity alone sends at least one hit that carries the package name.
		assertTrue(hits("=com.welnelor.streaming.china") >= 1);
		root.findViewById(R.id.btnTumu).performClick();
		// Each list screen, built from the intent its button started, sends one hit named after
		// its title string.
		Robolectric.buildActivity(GrupActivity.class, shadowOf(root).getNextStartedActivity()).setup();
		assertEquals(1, hits("&cd=" + root.getString(R.string.titletum)));
		root.findViewById(R.id.btnyabanci).performClick();
		Robolectric.buildActivity(AnaGrupActivity.class, shadowOf(root).getNextStartedActivity()).setup();
		assertEquals(1, hits("&cd=" + root.getString(R.string.titleyabanci)));
	}
}
