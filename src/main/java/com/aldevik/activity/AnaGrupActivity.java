/*
 * Shows a list of country names and, when a row is tapped, opens GrupActivity with a SQL where
 * clause and a header for that row, while also loading a rate-limited interstitial ad and serving
 * an options menu. onCreate fills MyStringListAdapter only when the starting intent carries a
 * where extra, and in that case switches the static PAGE_MODE to ULKELER; without the extra both
 * adapter lists stay null and the list shows no rows. Each row's click listener reads PAGE_MODE at
 * click time to choose between an ulke and a tema condition. The ad path runs from
 * startInterstitial, which checks a per-day count in default SharedPreferences, to onReceiveAd,
 * which shows the ad and writes the updated count back.
 */
package com.aldevik.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.welnelor.streaming.china.R;
import com.aldevik.helpers.GetLatestListFromWeb;
import com.aldevik.helpers.Utils;

import java.util.ArrayList;

public class AnaGrupActivity extends SherlockListActivity implements
		AdListener {

	/**
	 * Static, so the value is shared by every instance and outlives this activity; row clicks read
	 * it only when tapped, so the mode last set in onCreate picks the column used in the where
	 * clause.
	 */
	public static Page_Mode PAGE_MODE = Page_Mode.TEMALAR;
	public enum Page_Mode {
		ULKELER, TEMALAR
	};

	public AlertDialog dialog;

	/**
	 * ANAGRUP PAGE AND STUFF
	 */
	MyStringListAdapter myadapter;
	public String sqlCondition = " 1 = 1 ";
	/**
	 * Default title, replaced in onCreate by the header extra; getStringExtra returns null when
	 * that extra is absent, and setTitle then receives that null.
	 */
	public String mytitle = " Kanal Listesi ";

	public static class MyStringListAdapter extends BaseAdapter {

		public LayoutInflater mInflater;
		public final int REQUEST_CODE = 0;
		public int pageCount = 0;
		public DialogInterface.OnClickListener monClickListener;

		public MyStringListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Text shown in each row; while it is null getCount reports 0 rows.
		 */
		public ArrayList<String> internalList;
		/**
		 * Values quoted into the where clause on click, matched to internalList by position;
		 * onCreate loads it with a second, separate getUlkeler call, so both hold the same names.
		 */
		public ArrayList<String> valuesList;

		public boolean isEmpty() {
			return super.isEmpty();
		}

		public int getCount() {
			return internalList == null ? 0 : internalList.size();
		}

		public Object getItem(int position) {
			// Returns null rather than throwing when the list is missing or the position is at or
			// past its end, e.g. position 3 in a three-item list.
			return internalList == null || internalList.size() <= position ? null
					: internalList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final View v;

			// A row is inflated and bound only when there is no recycled view or it carries no
			// tag; a tagged convertView is returned unchanged, with no new text, icon or listener.
			if (convertView == null || convertView.getTag() == null) {
				v = mInflater.inflate(R.layout.entryrowbasic, null);
				Utils.ListViewAlternateRows(v, position);

				final String displayText = String.format(" %s ",
						internalList.get(position));
				TextView entry = v.findViewById(R.id.textViewEntryText);
				entry.setText(displayText);

				// Odd positions get the green icon and even ones the red, so rows 0, 1, 2 are red,
				// green, red; positions are non-negative, so one of the two branches always runs.
				if (position % 2 == 1) {
					entry.setCompoundDrawablesWithIntrinsicBounds(
							v.getResources()
									.getDrawable(R.drawable.jog_tab_target_green)
									.getCurrent(), null, null, null);
				} else if (position % 2 == 0) {
					entry.setCompoundDrawablesWithIntrinsicBounds(
							v.getResources()
									.getDrawable(R.drawable.jog_tab_target_red)
									.getCurrent(), null, null, null);
				}

				// The listener captures the final position, so a click sends the values of the row
				// this view was built for.
				entry.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(v.getContext(),
								GrupActivity.class);
						// sqlEscapeString wraps the value in single quotes and doubles any inner
						// quote, so a name A'B becomes the clause ulke = 'A''B'.
						if (PAGE_MODE == Page_Mode.ULKELER) {
							i.putExtra(
									Finals.INTENT_STRING_KANALLLAR_SQLWHERE,
									String.format("ulke = %s",
											DatabaseUtils.sqlEscapeString(valuesList.get(position))));
							i.putExtra(
									Finals.INTENT_STRING_KANALLLAR_HEADER,
									String.format(
											" %s %s",
											internalList.get(position),
											v.getContext().getString(
													R.string.kanallari)));
						} else {
							i.putExtra(
									Finals.INTENT_STRING_KANALLLAR_SQLWHERE,
									String.format("tema = %s",
											DatabaseUtils.sqlEscapeString(valuesList.get(position))));
							i.putExtra(
									Finals.INTENT_STRING_KANALLLAR_HEADER,
									String.format(
											" %s %s",
											internalList.get(position),
											v.getContext().getString(
													R.string.kanallari)));
						}
						v.getContext().startActivity(i);
					}
				});

			} else {
				v = convertView;
			}

			return v;
		}

	}

	/* ADMOB AND STUFF */
	private InterstitialAd interstitial;

	/**
	 * Advertisement display for admob interstitial
	 */
	public void startInterstitial() {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		/* Get Admob info from preferences */
		String AdmobDay = prefs.getString(Finals.KEY_INTERSTITIAL_DATE,
				Utils.getDayString(0));
		int AdmobCount = prefs.getInt(Finals.KEY_INTERSTITIAL_COUNT, 0);

		/* A stored day other than today resets the count */
		if (!Utils.getDayString(0).equals(AdmobDay)) {
			AdmobCount = 0;
		}

		// The count only grows in onReceiveAd, so failed loads do not use up the daily limit of
		// five; a count of 5 stored for another day was reset to 0 above, so an ad loads again.
		if (AdmobCount < 5) {

			// Create the interstitial.
			interstitial = new InterstitialAd(this,
					getString(R.string.ADMOB_INTERSTITIAL_CODE));

			// Create ad request.
			AdRequest adRequest = new AdRequest();
			adRequest.addTestDevice(getString(R.string.TEST_DEVICES));

			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);

			// Set Ad Listener to use the callbacks below
			interstitial.setAdListener(this);

		}

	}

	/* This method is called when your ad is received. */
	@Override
	public void onReceiveAd(Ad ad) {
		Log.d("OK", "Received ad");
		// Only the interstitial created in startInterstitial is shown and counted; any other ad
		// reaching this listener is just logged.
		if (ad == interstitial) {
			interstitial.show();

			// Set count and day into internal settings
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(Finals.KEY_INTERSTITIAL_DATE,
					Utils.getDayString(0));
			// Today's count plus one; a count of another day starts again from 0.
			edit.putInt(Finals.KEY_INTERSTITIAL_COUNT,
					(Utils.getDayString(0).equals(prefs.getString(Finals.KEY_INTERSTITIAL_DATE, "")) ? prefs.getInt(Finals.KEY_INTERSTITIAL_COUNT, 0) : 0) + 1);
			edit.commit();

		}
	}

	/* This method is called when your ad has failed to be received. */
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {

	}

	/* This method is called when a full-screen activity is presented as a result of the ad. */
	@Override
	public void onPresentScreen(Ad ad) {

	}

	/* This method is called when an ad has caused a user to leave the current application. */
	@Override
	public void onLeaveApplication(Ad ad) {

	}

	/* This method is called when the full-screen ad activity is dismissed. */
	@Override
	public void onDismissScreen(Ad ad) {

	}

	/**
	 * Activities and stuff
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView, so the layout inflates with the Sherlock theme.
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock);

		/* Google Analytics */
		try {
			// The title read sits inside the try, so a failure in the tracker calls is only logged
			// and the title already read is kept.
			mytitle = getIntent().getStringExtra(Finals.INTENT_STRING_KANALLLAR_HEADER);
			Tracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.set("&cd", mytitle);
			easyTracker.send(MapBuilder.createAppView().build());
		} catch (Exception xc) {
			Log.d("APK_DEBUG", xc.toString());
		}

		setContentView(R.layout.gruplayout);
		startInterstitial();
		setTitle(mytitle);

		/* Check network status */
		if (!Utils.isNetworkAvailable(this))
			Utils.CreateCustomToast(this, getString(R.string.nonetwork), true);

		/* Adapter for the group list */
		myadapter = new MyStringListAdapter(this);

		/* Check for extras */
		if (getIntent().getStringExtra(Finals.INTENT_STRING_KANALLLAR_SQLWHERE) != null) {
			// Any non-null where extra switches to the country list; the extra's own text is not
			// used here.
			myadapter.internalList = Finals.getUlkeler(this);
			myadapter.valuesList = Finals.getUlkeler(this);
			PAGE_MODE = Page_Mode.ULKELER;
			
			/* Empty list USER Message */
			if(myadapter.internalList.size() < 1)
				Utils.CreateCustomToast(this,getString(R.string.favoritesdialog),true);
		}

		myadapter.notifyDataSetChanged();
		setListAdapter(myadapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.main_sherlock, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only for the items handled below; the result of super is ignored, so any
		// other id yields false.
		boolean bReturn = false;
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {

		case R.id.menu_hakkinda:
			onMyDialodClick(Finals.ID_DIALOG_WARNING);
			bReturn = true;
			break;

		case R.id.menu_update:
			// Starts GetLatestListFromWeb with this activity and the installed package version.
			new GetLatestListFromWeb(this,Utils.getPackageVersion(this)).execute(null, null, null);
			bReturn = true;
			break;

		case R.id.menu_share:

			Utils.ShareonMarket(this);
			bReturn = true;
			break;

			// Favorilerim
		case R.id.menu_favor:
			Intent i = new Intent(this, GrupActivity.class);
			i.putExtra(Finals.INTENT_STRING_KANALLLAR_HEADER, getString(R.string.favorimi));
			// Favorites reuse GrupActivity with a fixed where clause instead of a country or theme
			// condition.
			i.putExtra(Finals.INTENT_STRING_KANALLLAR_SQLWHERE, "favorimi = 1");
			startActivity(i);
			bReturn = true;
			break;
			
			//Homepage
		case R.id.menu_homepage:
			Intent homeIntent = new Intent(this,RootActivity.class);
			startActivity(homeIntent);
			bReturn = true;
			break;
		}

		return bReturn;
	}

	/**
	 * Builds and shows a dialog for ID_DIALOG_WARNING or ID_DIALOG_LEGAL; any other ID shows
	 * nothing.
	 */
	public void onMyDialodClick(int ID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (ID) {
		case Finals.ID_DIALOG_LEGAL:
			builder.setMessage(getString(R.string.legalaciklama));
			AlertDialog alert1 = builder.create();
			alert1.setCancelable(true);
			alert1.show();
			break;
		case Finals.ID_DIALOG_WARNING:
			// The builder is made non-cancelable, but the created dialog is set cancelable a few
			// lines below, and that later setting is the one that applies.
			builder.setMessage(getString(R.string.aciklama))
					.setCancelable(false)
					.setNeutralButton(getString(R.string.oyver),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent goToMarket = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id="
													+ getPackageName()));
									// Without an app that handles market links, startActivity
									// throws ActivityNotFoundException, which is logged so the
									// button click does not crash the activity.
									try {
										startActivity(goToMarket);
									} catch (ActivityNotFoundException e) {
										Log.d("APK_DEBUG", e.toString());
									}
								}
							})
					.setNegativeButton(getString(R.string.legal),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Opens the legal dialog first, then cancels this about
									// dialog.
									onMyDialodClick(Finals.ID_DIALOG_LEGAL);
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.setCancelable(true);
			alert.show();
			break;
		}

		builder.create();

	}

}
