/*
 * Static helpers for activities cover sharing, version and analytics lookups, toasts,
 * connectivity, screen size, small string, date and time formatting, list row colors and a
 * blocking HTTP GET. Screen size is cached in the public DISP_WIDTH and DISP_HEIGHT fields;
 * InitalizeVals fills them, and getHeight and getWidth refresh them before reading. The HTTP
 * helpers share one lazily built client with fixed timeouts, and runHttpGetQuery is synchronized,
 * so the client serves one request at a time and the caller waits until the whole body is read.
 */
package com.aldevik.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.welnelor.streaming.china.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Utils
{

	public static void ShareonMarket(Activity act)
	{
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		// The chooser shares the app name and its store link, as subject and as text.
		String message = act.getString(R.string.app_name) + "\nhttp://play.google.com/store/apps/details?id=" + act.getPackageName();
		i.putExtra(Intent.EXTRA_SUBJECT, message);
		i.putExtra(Intent.EXTRA_TEXT, message);
		act.startActivity(Intent.createChooser(i, act.getString(R.string.paylas)));
	}

	/**
	 * Returns the versionCode of the running package, or 0 if the package manager cannot find it;
	 * the failure is only logged.
	 */
	public static int getPackageVersion(Activity act)
	{
		PackageManager manager = act.getPackageManager();
		int version = 0;
		try
		{
			PackageInfo info = manager.getPackageInfo(act.getPackageName(), 0);
			version = info.versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			Log.d("APK_DEBUG", e.toString());
		}
		return version;
	}

	public static void TrackAnalytics(Activity act, String mainview, String value)
	{

		Tracker easyTracker = EasyTracker.getInstance(act);

		// The stored value is mainview and value joined by "|", so "Home" and "5" become "Home|5";
		// it is sent with the app view that follows.
		easyTracker.set("&cd", mainview + "|" + value);
		easyTracker.send(MapBuilder.createAppView().build());
	}

	/**
	 * Keeps the order of entries and drops only null and zero-length ones, so {"a", null, "", " "}
	 * gives {"a", " "}; data itself must not be null.
	 */
	public static String[] removeEmptyStrings(String[] data)
	{
		ArrayList<String> result = new ArrayList<String>();

		for (int i = 0; i < data.length; i++)
		{
			if (data[i] != null && data[i].length() >= 1) result.add(data[i]);
		}

		return result.toArray(new String[result.size()]);
	}

	public static void CreateCustomToast(Context context, String msg, boolean isLongDuration)
	{
		/* inflate the view */
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout must itself contain a TextView with id text or
		// the next lines fail.
		View layout = inflater.inflate(R.layout.ulu_toast_layout,
			null);

		TextView tv = layout.findViewById(R.id.text);
		tv.setText(msg);

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	public static boolean isNetworkAvailable(Activity act)
	{
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

		// if no network is available networkInfo will be null; one still connecting carries no traffic
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected())

		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Re-measures the display on each call, so the value follows rotation; it also overwrites both
	 * shared fields.
	 */
	public static int getHeight(Activity act)
	{
		InitalizeVals(act);
		return DISP_HEIGHT;
	}

	public static int getWidth(Activity act)
	{
		InitalizeVals(act);
		return DISP_WIDTH;
	}

	@SuppressLint("NewApi")
	public static void InitalizeVals(Activity act)
	{
		Display display = act.getWindowManager().getDefaultDisplay();
		// Below API level 13 the older getHeight and getWidth calls are used; later levels read
		// both sizes into a Point.
		if (Build.VERSION.SDK_INT < 13)
		{
			DISP_HEIGHT = display.getHeight();
			DISP_WIDTH = display.getWidth();
		}
		else
		{
			Point size = new Point();
			display.getSize(size);
			DISP_WIDTH = size.x;
			DISP_HEIGHT = size.y;
		}
	}

	public static int DISP_WIDTH = 0;
	public static int DISP_HEIGHT = 0;

	/**
	 * Compares with equals on each element, so a null element throws; it stops at the first match
	 * and returns false for an empty array.
	 */
	public static boolean Contains(String[] arr, String targetValue)
	{
		boolean Contains = false;
		for (String s : arr)
		{
			if (s.equals(targetValue))
			{
				Contains = true;
				break;
			}
		}
		return Contains;
	}

	public static int BugunSuAnaKadarGecenToplamSaniye()
	{
		Calendar calendar = Calendar.getInstance();
		int minutes = calendar.get(Calendar.MINUTE);
		int Hours = calendar.get(Calendar.HOUR_OF_DAY);

		int seconds = calendar.get(Calendar.SECOND);
		// Seconds since local midnight; at 13:05:07 this gives (13 * 60 + 5) * 60 + 7 = 47107.
		return (Hours * 60 + minutes) * 60 + seconds;
	}

	public static String convertTarih(String tarih)
	{
		// Expects at least three dot-separated parts and reverses their order with no separator,
		// so " 1.2.3 " gives "321"; fewer parts throw an index exception.
		String[] bol = tarih.trim().split("\\.");
		return String.format("%s%s%s", bol[2], bol[1], bol[0]);
	}

	public static String clearHtmlChars(String text)
	{
		String[] errchar = { "&nbsp;" };
		for (String s : errchar)
			text = text.replace(s, "");
		return text;
	}

	public static String convertTimeSecondsToTimeSpanString(int timeseconds)
	{
		// saat
		int ElapsedHour = 00;

		// Hours are not wrapped at 24, so 90000 seconds gives 25 hours; for 3725 seconds the
		// result is "01: 02 : 05".
		if (((timeseconds / 3600) > 0)) ElapsedHour = timeseconds / 3600;
		// dakika
		int minute = 00;
		if ((timeseconds / 60) % 60 > 0) minute = (timeseconds / 60) % 60;

		// saniye
		int ElapsedSecond = timeseconds % 60;
		return String.format("%02d: %02d : %02d", ElapsedHour, minute, ElapsedSecond);
	}

	public static String getDayString(int difference)
	{
		// for the current day, difference =0
		Calendar date = Calendar.getInstance();
		// add rolls over month and year bounds, so a negative difference moves back across them
		// correctly.
		date.add(Calendar.DAY_OF_MONTH, difference);

		// Calendar months start at 0, hence the + 1; the result is year, then two-digit month,
		// then two-digit day.
		return String.format("%d%02d%02d", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
			date.get(Calendar.DAY_OF_MONTH));

	}

	public static void ListViewAlternateRows(View v, int pos)
	{
		// Positions 0, 2, 4 and so on get R.color.oddrows, and the others get R.color.evenrows.
		if (pos % 2 == 0)
			v.setBackgroundColor(v.getContext().getResources().getColor(R.color.oddrows));
		else
			v.setBackgroundColor(v.getContext().getResources().getColor(R.color.evenrows));
	}

	/**
	 * Used for the connect timeout, the socket read timeout and the wait for a pooled connection.
	 */
	public static final int HTTP_TIMEOUT = 30000; //millis
	private static HttpClient mHttpClient;

	private static HttpClient getHttpClient()
	{
		// Built on first use and then reused, so the timeouts are set only once.
		if (mHttpClient == null)
		{
			mHttpClient = new DefaultHttpClient();
			final HttpParams params = mHttpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
			ConnManagerParams.setTimeout(params, HTTP_TIMEOUT);
		}

		return mHttpClient;
	}

	public synchronized static String runHttpGetQuery(String url)
	{

		StringBuilder content = new StringBuilder("");

		// creating request to get response

		HttpClient client = getHttpClient();
		HttpGet httpGet = new HttpGet(url);
		// The header offers several encodings, but below only a gzip Content-Encoding is
		// unwrapped.
		httpGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");

		try
		{
			HttpResponse response = client.execute(httpGet);

			// getting the response
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();

			// Any other status leaves content empty, so callers get "" for errors and for empty
			// bodies alike.
			if (statusCode == 200)
			{
				HttpEntity entity = response.getEntity();
				InputStream instream = entity.getContent();

				// unwrap gzip-compressed responses
				Header contentEncoding = response.getFirstHeader("Content-Encoding");
				if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
					instream = new GZIPInputStream(instream);

				// Decodes with the platform default charset; readLine drops line endings and a
				// "\n" is added after each line, including the last.
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
				String line;
				while ((line = reader.readLine()) != null)
				{
					content.append(line + "\n");
				}
				reader.close();
			}
			// release the connection, so that the shared client can send the next request
			if (response.getEntity() != null) response.getEntity().consumeContent();

		} catch (ClientProtocolException e)
		{

			Log.d("APK_DEBUG", e.toString());
		} catch (IOException e)
		{

			Log.d("APK_DEBUG", e.toString());
			// a body cut off by a dropped connection or a timeout is not handed on
			content.setLength(0);
		}

		return content.toString();
	}

}
