/*
 * Calls Utils and Helpers directly and checks their results: day strings, date and time-span
 * formatting, string array helpers, screen size and package version, alternating row colours, the
 * analytics log line and network detection.
 */
package com.aldevik.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;

import com.aldevik.activity.Helpers;
import com.aldevik.activity.RootActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The public calls of Utils and Helpers that other code uses. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void datesAndTimesFormat() {
		// getDayString(0) is today as a four-digit year followed by a zero-padded month and day;
		// -1 gives yesterday, which must differ.
		Calendar now = Calendar.getInstance();
		assertEquals(String.format("%d%02d%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)),
				Utils.getDayString(0));
		assertNotEquals(Utils.getDayString(0), Utils.getDayString(-1));
		// The input is trimmed and its day.month.year order becomes year, month, day with no
		// separators.
		assertEquals("20140305", Utils.convertTarih(" 05.03.2014 "));
		// 3725 seconds is 1 hour, 2 minutes and 5 seconds, each part zero-padded to two digits;
		// 90000 seconds gives 25 hours, so hours do not wrap at a day.
		assertEquals("01: 02 : 05", Utils.convertTimeSecondsToTimeSpanString(3725));
		assertEquals("25: 00 : 00", Utils.convertTimeSecondsToTimeSpanString(90000));
		int seconds = Utils.BugunSuAnaKadarGecenToplamSaniye();
		assertTrue(seconds >= 0 && seconds < 86400);
	}

	@Test
	public void stringHelpers() {
		// Empty strings and nulls are dropped, while whitespace-only entries stay.
		assertArrayEquals(new String[] { "a", " " }, Utils.removeEmptyStrings(new String[] { "a", "", null, " " }));
		assertTrue(Utils.Contains(new String[] { "x", "y" }, "y"));
		assertFalse(Utils.Contains(new String[] { "x" }, "z"));
		// 'a&nbsp; b' yields 'a b' with a single space.
		assertEquals("a b", Utils.clearHtmlChars("a&nbsp; b"));
	}

	@Test
	public void screenHelpers() {
		Activity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
		assertTrue(Utils.getWidth(activity) > 0 && Utils.getHeight(activity) > 0);
		// Both helpers report version 1 for the test build.
		assertEquals(1, Utils.getPackageVersion(activity));
		assertEquals(1, Helpers.getPackageVersion(activity));

		View even = new View(activity), odd = new View(activity);
		// Positions 0 and 1 get different solid background colours.
		Utils.ListViewAlternateRows(even, 0);
		Utils.ListViewAlternateRows(odd, 1);
		assertNotEquals(((ColorDrawable) even.getBackground()).getColor(), ((ColorDrawable) odd.getBackground()).getColor());

		Utils.TrackAnalytics(activity, "main", "value");
		// The logged hit's cd field joins the two arguments with a bar.
		assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(item -> item.msg.contains("&cd=main|value")));

		assertTrue(Utils.isNetworkAvailable(activity));
		// Once no active network info is reported, isNetworkAvailable turns false.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Utils.isNetworkAvailable(activity));
	}
}
