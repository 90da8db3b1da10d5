/*
 * Home screen activity. Clicks on views whose IDs are keys of sqlCondition_ID_Map open
 * GrupActivity with that where-clause and the matching title as extras; the remaining views show a
 * not-ready toast, start a web list refresh, open the info dialog, or open AnaGrupActivity. An
 * interstitial ad is requested on create and limited per day through two preference keys.
 * Analytics tracking is started in onStart and stopped in onStop.
 */
package com.aldevik.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.welnelor.streaming.china.R;
import com.aldevik.helpers.GetLatestListFromWeb;
import com.aldevik.helpers.Utils;

import java.util.HashMap;
import java.util.Map;

public class RootActivity extends SherlockFragmentActivity implements
        View.OnClickListener, AdListener {

    public Dialog dialog;
    public Button btnUlusal, btnTumu, btnTematik, btnFavori, btnYardim,
            btnAyarlar, btnAra;
    /**
     * Keys are view IDs widened to long, and onClick looks them up with the same widening. Whether
     * a click opens GrupActivity depends only on membership in this map.
     */
    public Map<Long, String> sqlCondition_ID_Map;
    /**
     * btnyabanci has a title here but no condition above, so its clicks fall through to the switch
     * in onClick.
     */
    public Map<Long, String> Title_ID_Map;
    public Button btnyabanci;

    private InterstitialAd interstitial;

    /**
     * If the stored date differs from today, an ad is loaded. If it matches, an ad is loaded only
     * while the count is below 5. With no stored date, the default is today, so the date test
     * treats it as the same day and the count default 0 < 5 allows a load.
     */
    public void startInterstitial(){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


            if (!Utils.getDayString(0).equals( prefs.getString(Finals.KEY_INTERSTITIAL_DATE, Utils.getDayString(0))))
            {
                interstitial = new InterstitialAd(this, getString(R.string.ADMOB_INTERSTITIAL_CODE));

                // get an AdRequest object, to set the target of the ad
                AdRequest adRequest = new AdRequest();

                // request test ads on the configured test devices
                adRequest.addTestDevice(getString(R.string.TEST_DEVICES));


                // request a new ad
                interstitial.loadAd(adRequest);
                // The listener is set after loadAd; onReceiveAd shows the ad once it arrives.
                interstitial.setAdListener(this);

            }
            else if ( prefs.getInt(Finals.KEY_INTERSTITIAL_COUNT, 0) <5)
            {
                interstitial = new InterstitialAd(this, getString(R.string.ADMOB_INTERSTITIAL_CODE));
                AdRequest adRequest = new AdRequest();

                // request test ads on the configured test devices
                adRequest.addTestDevice(getString(R.string.TEST_DEVICES));


                // request a new ad
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(this);

            }






    }
    @Override
    public void onDismissScreen(Ad ad) {

    }
    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {

    }

    @Override
    public void onLeaveApplication(Ad ad) {

    }

    @Override
    public void onPresentScreen(Ad ad) {

    }

    @Override
    public void onReceiveAd(Ad ad) {

        Log.d("", "Received ad");
        // Only the interstitial is shown and counted here; other ads are ignored.
        if (ad == interstitial) {

            interstitial.show();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(Finals.KEY_INTERSTITIAL_DATE, Utils.getDayString(0));
            // The date read here comes from prefs, not from the uncommitted editor, so it is the
            // previously stored date. If that date is today the count goes up by one; otherwise it
            // restarts at 1. For example, yesterday's count of 5 becomes 1.
            edit.putInt(Finals.KEY_INTERSTITIAL_COUNT, (Utils.getDayString(0).equals(prefs.getString(Finals.KEY_INTERSTITIAL_DATE, "")) ? prefs.getInt(Finals.KEY_INTERSTITIAL_COUNT, 0) : 0) + 1);
            edit.commit();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, so the layout inflates with the Sherlock
        // theme.
        setTheme(com.actionbarsherlock.R.style.Theme_Sherlock);
        setContentView(R.layout.main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFormat(PixelFormat.RGBA_8888);



        // Listeners are attached before the maps exist, but clicks cannot arrive until onCreate
        // returns, and by then InitializeKriterler has filled the maps that onClick reads.
        InitializeTitleEvents();
        InitializeKriterler();
        startInterstitial();
    }


    public void InitializeTitleEvents() {
        btnTumu = (Button) findViewById(R.id.btnTumu);
        btnTumu.setOnClickListener(this);

        btnUlusal = (Button) findViewById(R.id.btnUlusal);
        btnUlusal.setOnClickListener(this);

        btnyabanci = (Button) findViewById(R.id.btnyabanci);
        btnyabanci.setOnClickListener(this);

        // Of these cf_ views, only cf_favoriler has a map entry; the others are handled by the
        // switch in onClick.
        findViewById(R.id.cf_update).setOnClickListener(this);

        findViewById(R.id.cf_favoriler).setOnClickListener(this);

        findViewById(R.id.cf_info).setOnClickListener(this);

        findViewById(R.id.cf_options).setOnClickListener(this);


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onStart() {
        // activityStart here is paired with activityStop in onStop; an app-view hit carrying the
        // package name is sent each time the activity starts.
        EasyTracker v3EasyTracker = EasyTracker.getInstance(this);
        v3EasyTracker.activityStart(this);
        v3EasyTracker.set("", getPackageName());
        v3EasyTracker.send(MapBuilder.createAppView().build());
        super.onStart();

    }

    @Override
    protected void onStop() {
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main_sherlock, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; unknown items return false so other handlers can take
        // them.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {

            case R.id.menu_update:
                // Starts a background list refresh with the current versionCode.
                new GetLatestListFromWeb(this, Utils.getPackageVersion(this)).execute(null, null, null);
                return true;
            case R.id.menu_hakkinda:
                onMyDialodClick(Finals.ID_DIALOG_WARNING);
                return true;
            case R.id.menu_homepage:
                // No intent flags are set, so this starts another RootActivity on top of the
                // current one.
                Intent homeIntent = new Intent(this, RootActivity.class);
                startActivity(homeIntent);
                return true;
            case R.id.menu_favor:

                Intent i = new Intent(this, GrupActivity.class);
                i.putExtra("titleText", getString(R.string.favorimi));
                // Same condition as the cf_favoriler map entry, apart from spacing.
                i.putExtra("sqlwhere", "favorimi = 1");

                startActivity(i);

                return true;


            case R.id.menu_share:
                Utils.ShareonMarket(this);
                return true;


            default:
                return false;
        }

    }

    public void InitializeKriterler() {
        sqlCondition_ID_Map = new HashMap<Long, String>();
        Title_ID_Map = new HashMap<Long, String>();


        sqlCondition_ID_Map.put(((long) R.id.btnTumu), " ");
        String targetcountry = getString(R.string.country);
        // The country string resource is inserted into the LIKE pattern as is. For example, "TR"
        // gives " ulke like 'TR' or protokol like 'ALL'".
        sqlCondition_ID_Map.put(((long) R.id.btnUlusal), String.format(" ulke like '%s' or protokol like 'ALL'", targetcountry));



        sqlCondition_ID_Map.put(((long) R.id.cf_favoriler), " favorimi  = 1 ");

        Title_ID_Map.put(((long) R.id.btnTumu), getString(R.string.titletum));
        Title_ID_Map.put(((long) R.id.btnUlusal), getString(R.string.titleulusal));


        Title_ID_Map.put(((long) R.id.btnyabanci), getString(R.string.titleradyo));

        Title_ID_Map.put(((long) R.id.cf_favoriler), getString(R.string.titlefavori));


    }


    /**
     * Each call shows a new LegalDialog under the tag "dialog".
     */
    public void onMyDialodClick(int ID) {
        LegalDialog dialog = new LegalDialog();
        dialog.SetID(ID);

        dialog.show(this.getSupportFragmentManager(), "dialog");
    }


    @Override
    public void onClick(View v) {
        // The map check runs first: btnTumu, btnUlusal and cf_favoriler open GrupActivity here and
        // never reach the switch.
        if (sqlCondition_ID_Map.keySet().contains((long) v.getId())) {

            Intent i = new Intent(this, GrupActivity.class);
            i.putExtra("titleText", Title_ID_Map.get((long) v.getId()));
            i.putExtra("sqlwhere", sqlCondition_ID_Map.get((long) v.getId()));

            startActivity(i);
            return;
        }


        switch (v.getId()) {

            case R.id.cf_options:
                Utils.CreateCustomToast(this, getString(R.string.hazirdegil), false);
                break;


            case R.id.cf_update:
                new GetLatestListFromWeb(this, Utils.getPackageVersion(this)).execute(null, null, null);

                break;


            case R.id.cf_info:
                onMyDialodClick(Finals.ID_DIALOG_WARNING);
                break;

            case R.id.btnyabanci:


                // Passes the marker "YABANCI" in the sqlwhere extra instead of a condition; after
                // startActivity, execution continues into default, which only breaks.
                Intent i = new Intent(this, AnaGrupActivity.class);

                i.putExtra("sqlwhere", "YABANCI");
                i.putExtra("titleText", getString(R.string.titleyabanci));
                startActivity(i);



            default:
                break;
        }


    }


}
