/*
 * Walks the app's screens under Robolectric: RootActivity's buttons and menus, GrupActivity's
 * channel lists, AnaGrupActivity's country list, the popup on a long-pressed row, and the about,
 * legal, home, share and favourites actions of each screen. Most tests start from startWithRawList
 * so that the five raw channels are in the database, open a screen by clicking a main button and
 * building the activity from the intent that the click started, then read row texts from the list
 * adapter. The dialog checks scan ShadowDialog's record of shown dialogs, which lasts the whole
 * test, so dialogs left open by earlier steps are dismissed first.
 */
package com.aldevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.helpers.KanalBilgi;
import com.aldevik.helpers.KanalManager;
import com.welnelor.streaming.china.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, the channel and country lists, the row popup and the dialogs and menus of every screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

	/** Clicks a main screen button and opens the screen that it starts. */
	static <T extends Activity> T open(RootActivity root, int button, Class<T> screen) {
		// The click only records the started intent; building the activity from that intent is
		// what runs the target screen with its extras.
		root.findViewById(button).performClick();
		Intent intent = shadowOf(root).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static List<String> rows(Activity screen) {
		ListView list = screen.findViewById(android.R.id.list);
		List<String> texts = new ArrayList<String>();
		// Each adapter position is inflated without a recycled view, so every row counts, not only
		// those laid out on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewEntryText)).getText().toString());
		return texts;
	}

	static TextView row(Activity screen, String text) {
		ListAdapter adapter = ((ListView) screen.findViewById(android.R.id.list)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The row is inflated fresh and not attached to the ListView, so a click on it reaches
			// only a listener set on that view, not the list's item listener.
			TextView entry = adapter.getView(i, null, null).findViewById(R.id.textViewEntryText);
			if (entry.getText().toString().equals(text))
				return entry;
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Gives the resource id that Robolectric recorded when the drawable was loaded, so icons can
	 * be compared by resource.
	 */
	static int drawableOf(android.graphics.drawable.Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void mainButtonsOpenTheirChannelLists() {
		RootActivity root = startWithRawList();
		// Chinese channels show the padded name, others show ' Country - name'; the list is sorted
		// because row order is not checked.
		assertEquals(Arrays.asList(" CCTV 1 ", " CCTV 13 News ", " CNR Voice of China ", " Japan - NHK World", " South Korea - Arirang"),
				sorted(rows(open(root, R.id.btnTumu, GrupActivity.class))));
		// The btnUlusal list leaves out Arirang and keeps the Chinese channels and NHK World.
		assertEquals(Arrays.asList(" CCTV 1 ", " CCTV 13 News ", " CNR Voice of China ", " Japan - NHK World"),
				sorted(rows(open(root, R.id.btnUlusal, GrupActivity.class))));

		KanalManager manager = new KanalManager(root);
		KanalBilgi arirang = manager.getKanallarByCondition("ulke = 'South Korea'").get(0);
		arirang.FAVORIMI = 1;
		manager.UpdateKanal(arirang);
		// With Arirang marked as favourite, the favourites button lists only that channel.
		assertEquals(Arrays.asList(" South Korea - Arirang"), rows(open(root, R.id.cf_favoriler, GrupActivity.class)));
		shadowOf(root).clickMenuItem(R.id.menu_favor);
		GrupActivity favourites = Robolectric.buildActivity(GrupActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();
		assertEquals(Arrays.asList(" South Korea - Arirang"), rows(favourites));
		// Opening favourites from the menu leaves a long toast as the latest one, unlike the short
		// toast of cf_options below.
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		root.findViewById(R.id.cf_options).performClick();
		assertTrue(ShadowToast.showedCustomToast(root.getString(R.string.hazirdegil), R.id.text));
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	static List<String> sorted(List<String> list) {
		java.util.Collections.sort(list);
		return list;
	}

	@Test
	public void countryListOpensTheChannelsOfACountry() {
		RootActivity root = startWithRawList();
		AnaGrupActivity countries = open(root, R.id.btnyabanci, AnaGrupActivity.class);
		// Country rows are padded with spaces and come in this order.
		assertEquals(Arrays.asList(" China ", " Japan ", " South Korea "), rows(countries));
		row(countries, " South Korea ").performClick();
		Intent intent = shadowOf(countries).getNextStartedActivity();
		// The country row passes ' South Korea channels' as the titleText extra, and GrupActivity
		// shows it as its title.
		assertEquals(" South Korea channels", intent.getStringExtra("titleText"));
		GrupActivity channels = Robolectric.buildActivity(GrupActivity.class, intent).setup().get();
		assertEquals(" South Korea channels", channels.getTitle().toString());
		assertEquals(Arrays.asList(" South Korea - Arirang"), rows(channels));
	}

	@Test
	public void emptyCountryListTellsTheUser() {
		// RootActivity is built without loading the raw list, so no channels exist, the country
		// list is empty and the favoritesdialog text is shown as a toast.
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		AnaGrupActivity countries = open(root, R.id.btnyabanci, AnaGrupActivity.class);
		assertEquals(0, rows(countries).size());
		assertTrue(ShadowToast.showedCustomToast(root.getString(R.string.favoritesdialog), R.id.text));
	}

	@Test
	public void rowsShowFlagsMarkersAndErrorsAndPlayOnTap() {
		RootActivity root = startWithRawList();
		KanalManager manager = new KanalManager(root);
		// Five error reports for CNR Voice of China and two for Arirang, while the other channels
		// get none.
		for (int i = 0; i < 5; i++) {
			manager.ReportKanalasUnAvailable("CNR Voice of China", "http://localhost:8765/streams/cnr1.mp3", false);
			if (i < 2)
				manager.ReportKanalasUnAvailable("Arirang", "http://localhost:8765/streams/arirang.ts", false);
		}
		// Finals.flags is static and could still hold values from an earlier test; setting it to
		// null keeps this screen from reusing them.
		Finals.flags = null;
		GrupActivity all = open(root, R.id.btnTumu, GrupActivity.class);
		TextView arirang = row(all, " South Korea - Arirang");
		// Arirang, with two errors, shows the gray marker, and its flag image is the south_korea
		// drawable.
		assertEquals(R.drawable.jog_tab_target_gray, drawableOf(arirang.getCompoundDrawables()[0]));
		ImageView flag = ((View) arirang.getParent()).findViewById(R.id.imgFlag);
		assertEquals(R.drawable.south_korea, drawableOf(flag.getDrawable()));
		int first = drawableOf(row(all, " CCTV 1 ").getCompoundDrawables()[0]);
		int second = drawableOf(row(all, " CCTV 13 News ").getCompoundDrawables()[0]);
		// CCTV 1 shows the green marker and CCTV 13 News the red one.
		assertEquals(Arrays.asList(R.drawable.jog_tab_target_green, R.drawable.jog_tab_target_red), Arrays.asList(first, second));

		// After five reports CNR Voice of China is left out of the national list.
		assertFalse(rows(open(root, R.id.btnUlusal, GrupActivity.class)).contains(" CNR Voice of China "));

		// A tap on a row starts ShowVideoActivity with the channel name and its stream URL as
		// extras.
		row(all, " CCTV 13 News ").performClick();
		Intent play = shadowOf(all).getNextStartedActivity();
		assertEquals(ShowVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("CCTV 13 News", play.getStringExtra("kanalAdi"));
		assertEquals("http://localhost:8765/streams/cctv13.ts", play.getStringExtra("url"));
	}

	static PopupWindow longPress(GrupActivity screen, String text) {
		// Idles the looper so the ListView has laid out its children; only rows attached as
		// children can be long-pressed, and if none matches, the previous popup is returned.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = screen.findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView entry = list.getChildAt(i).findViewById(R.id.textViewEntryText);
			if (entry.getText().toString().equals(text))
				entry.performLongClick();
		}
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void rowPopupTogglesTheFavouriteAndDeletesAfterAsking() {
		RootActivity root = startWithRawList();
		GrupActivity all = open(root, R.id.btnTumu, GrupActivity.class);
		Button favourite = longPress(all, " CCTV 1 ").getContentView().findViewById(R.id.cf_favoriler);
		// The popup button's top drawable marks the favourite state, switching from the
		// off-focused star to the big off-pressed star after the toggle.
		assertEquals(R.drawable.btn_star_off_focused_holo_light, drawableOf(favourite.getCompoundDrawables()[1]));
		favourite.performClick();
		assertEquals(R.drawable.btn_star_big_off_pressed, drawableOf(favourite.getCompoundDrawables()[1]));
		// After the toggle CCTV 1 is the only favourite, and its row there still starts playback
		// with its URL.
		GrupActivity favourites = open(root, R.id.cf_favoriler, GrupActivity.class);
		assertEquals(Arrays.asList(" CCTV 1 "), rows(favourites));
		row(favourites, " CCTV 1 ").performClick();
		assertEquals("http://localhost:8765/streams/cctv1.ts", shadowOf(favourites).getNextStartedActivity().getStringExtra("url"));
		// A second click on the same popup button clears the favourite again.
		favourite.performClick();
		assertEquals(0, rows(open(root, R.id.cf_favoriler, GrupActivity.class)).size());

		longPress(all, " CCTV 13 News ").getContentView().findViewById(R.id.cf_delete).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// Delete asks first; the negative answer keeps all five channels.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, new KanalManager(root).getTumKanallar().size());
		longPress(all, " CCTV 13 News ").getContentView().findViewById(R.id.cf_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive answer takes effect once the looper runs, removing CCTV 13 News.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(names(root).contains("CCTV 13 News"));
	}

	/** The dialog with this message shown last, that is the one on top. */
	static AlertDialog shownDialog(String message) {
		// Keeps the last match in shown order and gives null when no showing AlertDialog has
		// exactly this message.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog top = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
				top = (AlertDialog) dialog;
		return top;
	}

	static int showing() {
		// Lets posted dismissals run, then counts the dialogs still showing among all that were
		// shown in this test.
		shadowOf(Looper.getMainLooper()).idle();
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				count++;
		return count;
	}

	/** The about dialog, shown once: rate opens the market, legal shows the legal dialog alone, and closing it leaves none; then home, share and favourites. */
	static void checkAboutAndMenus(Activity screen, Runnable about, MenuClicker menu) {
		// Dialogs from earlier calls are dismissed so the count of showing dialogs starts from
		// zero.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			shown.dismiss();
		about.run();
		AlertDialog dialog = shownDialog(screen.getString(R.string.aciklama));
		// The about dialog is the only one open.
		assertEquals(1, showing());
		// Its neutral button opens the app's market page.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.welnelor.streaming.china", shadowOf(screen).getNextStartedActivity().getDataString());
		// With checkActivities on, starting an activity that nothing resolves throws, so this
		// neutral click must be handled by the screen without an app that can show the market
		// link.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		about.run();
		shownDialog(screen.getString(R.string.aciklama)).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		about.run();
		// Opening about does not also open the legal dialog.
		assertNull(shownDialog(screen.getString(R.string.legalaciklama)));
		// The negative button replaces the about dialog with the legal one, so only one dialog is
		// open, and cancelling the legal dialog leaves none.
		shownDialog(screen.getString(R.string.aciklama)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AlertDialog legal = shownDialog(screen.getString(R.string.legalaciklama));
		assertEquals(1, showing());
		legal.cancel();
		assertEquals(0, showing());

		menu.click(R.id.menu_homepage);
		assertEquals(RootActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		menu.click(R.id.menu_share);
		// Share wraps the send intent in a chooser, so the real intent is read from EXTRA_INTENT;
		// its subject and text both carry the market details link.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).contains("details?id=com.welnelor.streaming.china"));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.welnelor.streaming.china"));
		menu.click(R.id.menu_favor);
		// Favourites opens a list screen with 'favorimi = 1' in the sqlwhere extra.
		assertEquals("favorimi = 1", shadowOf(screen).getNextStartedActivity().getStringExtra("sqlwhere"));
	}

	/**
	 * Lets each screen supply its own way of clicking a menu item by id.
	 */
	interface MenuClicker {
		void click(int id);
	}

	@Test
	public void everyScreenShowsAboutLegalHomeShareAndFavourites() throws Exception {
		final RootActivity root = startWithRawList();
		// RootActivity offers about both through the cf_info button and through the menu, so both
		// paths are checked.
		checkAboutAndMenus(root, () -> root.findViewById(R.id.cf_info).performClick(), id -> shadowOf(root).clickMenuItem(id));
		checkAboutAndMenus(root, () -> shadowOf(root).clickMenuItem(R.id.menu_hakkinda), id -> shadowOf(root).clickMenuItem(id));

		final GrupActivity grup = open(root, R.id.btnTumu, GrupActivity.class);
		checkAboutAndMenus(grup, () -> shadowOf(grup).clickMenuItem(R.id.menu_hakkinda), id -> shadowOf(grup).clickMenuItem(id));
		final AnaGrupActivity countries = open(root, R.id.btnyabanci, AnaGrupActivity.class);
		checkAboutAndMenus(countries, () -> shadowOf(countries).clickMenuItem(R.id.menu_hakkinda), id -> shadowOf(countries).clickMenuItem(id));

		// The server is started before the player screen is built from a row tap.
		startListServer();
		row(grup, " CCTV 1 ").performClick();
		final ShowVideoActivity video = Robolectric.buildActivity(ShowVideoActivity.class, shadowOf(grup).getNextStartedActivity()).setup().get();
		checkAboutAndMenus(video, () -> shadowOf(video).clickMenuItem(R.id.menu_hakkinda), id -> shadowOf(video).clickMenuItem(id));
	}
}
