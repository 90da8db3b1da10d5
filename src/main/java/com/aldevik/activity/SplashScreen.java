/*
 * Shows a splash layout while a background task initializes the database and city data, loads an
 * interstitial ad under a per-day cap, then opens RootActivity. Two paths lead on: a fallback
 * Runnable posted with SPLASH_DURATION, and DbLoaderTask.onPostExecute, which either starts
 * RootActivity at once or reschedules the Runnable to fill out SPLASH_MIN. mIsBackButtonPressed,
 * set in onBackPressed, stops either path from opening the next screen.
 */
package com.aldevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.welnelor.streaming.china.R;
import com.aldevik.helpers.Utils;

public class SplashScreen extends Activity implements AdListener {

	/**
	 * Fallback delay in milliseconds, used if the database task has not finished by then.
	 */
	private static int SPLASH_DURATION = 50000;
	Runnable threadYeniSayfayaGec;
	Handler handler;
	private boolean mIsBackButtonPressed;
	public static boolean DB_INITIALIZED= false;
	private InterstitialAd interstitial; 
	/**
	 * Set in onStart; DbLoaderTask measures the elapsed splash time from it.
	 */
	long createMilis= 0;
	int SPLASH_MIN=2550;
	
	@Override
	public void onDismissScreen(Ad ad) {
		
	}
	public void startInterstitial()
	{
		SharedPreferences prefs = PreferenceManager
		.getDefaultSharedPreferences(getApplicationContext());
		
		// on the same day, at most 5 interstitials
		if(Utils.getDayString(0).equals(prefs.getString(Finals.KEY_INTERSTITIAL_DATE,Utils.getDayString(0))))
		{
			// Reached when the stored date is today, or when none is stored, because the default
			// is today's string. A count of 4 still loads an ad; 5 or more skips it.
			int count= prefs.getInt(Finals.KEY_INTERSTITIAL_COUNT, 0);
			if(count<5)
			{
			
				interstitial = new InterstitialAd(this, getString(R.string.ADMOB_INTERSTITIAL_CODE));
			  
			  
					  AdRequest adRequest = new AdRequest();
					  adRequest.addTestDevice(getString(R.string.TEST_DEVICES));
					  interstitial.loadAd(adRequest);
					  interstitial.setAdListener(this);
			  
		  }
		}
		else
		{
			// A stored date other than today loads the ad without reading the count.
			interstitial = new InterstitialAd(this, getString(R.string.ADMOB_INTERSTITIAL_CODE));
		  
		  
		  AdRequest adRequest = new AdRequest();
		  adRequest.addTestDevice(getString(R.string.TEST_DEVICES));
		  interstitial.loadAd(adRequest);
		  interstitial.setAdListener(this);
		}
		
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
	
		Log.d("OK","Received ad");
	    // Reacts only to this activity's interstitial: it shows the ad, then stores today's date
	    // and today's count plus one; a count of another day starts again from 0.
	    if (ad == interstitial) 
	    {
	    	interstitial.show();  
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(Finals.KEY_INTERSTITIAL_DATE, Utils.getDayString(0));
			edit.putInt(Finals.KEY_INTERSTITIAL_COUNT,(Utils.getDayString(0).equals(prefs.getString(Finals.KEY_INTERSTITIAL_DATE, "")) ? prefs.getInt(Finals.KEY_INTERSTITIAL_COUNT, 0) : 0) + 1);
        	edit.commit();
	    }
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		
		
		// Started before the interstitial and the fallback timer, so database work runs in
		// parallel with them.
		new DbLoaderTask(this).execute(new String[3]);
		
		startInterstitial();
		
		
		this.handler = new Handler();
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
		threadYeniSayfayaGec = new Runnable()
		{
			public void run() 
			{
				if (mIsBackButtonPressed)
					return;
				Intent intent = new Intent(SplashScreen.this, RootActivity.class);
				SplashScreen.this.startActivity(intent);
				SplashScreen.this.finish();
			}
		};
		// Fallback path to RootActivity; onPostExecute removes or reposts this same Runnable.
		this.handler.postDelayed(threadYeniSayfayaGec,SPLASH_DURATION);
		
			
	}
	
	@Override
	protected void onStart() {
		createMilis= System.currentTimeMillis();
		
		
		super.onStart();
		
		if(!Utils.isNetworkAvailable(this))
		{
			Utils.CreateCustomToast(this,this.getString(R.string.nonetwork),true);
		}
		
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public class DbLoaderTask extends MyReportesAsyncTask
	{
		public  Activity activity;
		Finals.UPDATE_STATUS durum=Finals.UPDATE_STATUS.ERROR;
		SharedPreferences prefs;
		public DbLoaderTask(Activity activity)
		{
			this.activity = activity;
			prefs= PreferenceManager.getDefaultSharedPreferences(activity);
		}
		@Override
		protected String doInBackground(String... params) {
			
			// Runs off the main thread; the city update runs only after InitializeDb returns.
			Helpers.InitializeDb(SplashScreen.this,this);
		    Helpers.UpdateCities(activity);
		    
		    return null;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread and toasts the first progress value.
			Utils.CreateCustomToast(activity, values[0], true);
			super.onProgressUpdate(values);
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			long doganSure= System.currentTimeMillis()-createMilis;
			// With SPLASH_MIN 2550 the threshold is 2250 ms. At 3000 ms elapsed the splash
			// finishes, the fallback is removed and RootActivity starts now. At 1000 ms the
			// Runnable is reposted for the remaining 1550 ms.
			if(doganSure>= SPLASH_MIN-300)
			{
				// Finishing comes before the back check, so the splash closes even when back was
				// pressed.
				SplashScreen.this.finish();
				Log.d("TTTT"," dogal:" + doganSure);
				if (mIsBackButtonPressed)
				{	
					return;
				}
				SplashScreen.this.handler.removeCallbacks(threadYeniSayfayaGec);
				Intent intent = new Intent(SplashScreen.this, RootActivity.class);
				SplashScreen.this.startActivity(intent);
				
			}
			else
			{
				Log.d("TTTT"," beklenecek sure:" + (SPLASH_MIN - doganSure));
				SplashScreen.this.handler.removeCallbacks(threadYeniSayfayaGec);
				SplashScreen.this.handler.postDelayed(threadYeniSayfayaGec,SPLASH_MIN-doganSure);
			}

		}
	}
	

	@Override
	public void onBackPressed()
	{
		// Read by both the Runnable and onPostExecute to avoid opening RootActivity after the user
		// backs out.
		mIsBackButtonPressed = true;
		super.onBackPressed();
	}


}
