/*
 * Plays a stream URL passed in the launching intent with Vitamio's VideoView, locked to landscape
 * with the screen kept on. onCreate binds the views, removes whitespace from the URL, checks the
 * Vitamio install and starts playback. The player callbacks onPrepared, onBufferingUpdate and
 * onError then drive the progress UI and send analytics screen hits whose name carries the stream
 * path. onStart sends its own hit, measures the display into the static DISP_WIDTH and
 * DISP_HEIGHT, and on some starts posts an ad popup sized from those values. The options menu and
 * two dialogs lead to other activities, sharing and a store page.
 */
package com.aldevik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.welnelor.streaming.china.R;
import com.aldevik.helpers.KanalManager;
import com.aldevik.helpers.Utils;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.VitamioInstaller;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.Random;

public class ShowVideoActivity extends Activity implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener 
{ 
	
	/**
	 * Created in onCreate; onError uses it to report the current channel name and path through
	 * ReportKanalasUnAvailable.
	 */
	public  KanalManager myKanalMgr;
	private VideoView mVideoView;
	private ProgressBar mProgress;
	private TextView mProgressInfo;
	/**
	 * Set once in onCreate from the whitespace-stripped url extra; onStart, onBufferingUpdate and
	 * onError all call path.toString(), so onCreate must have run first.
	 */
	private Uri path;
	private String kanalAdi;
	/**
	 * Keeps the "OK__" analytics hit to at most one per activity instance, since onBufferingUpdate
	 * fires many times during playback.
	 */
	public boolean flag_is_OK_Log_Sent  = false;
	public static  boolean SEHIRLER_VERITABANI_YUKLENDI_MI = false;
	public static final String SEHIRLER_VERITABANI_YUKLENDI_MISTR = "SEHIRLER_VERITABANI_YUKLENDI_MI";
	
	/**
	 * Static and shared by all instances; stays 0 until calculateMetrics runs in the first
	 * onStart, and CreateAdPanel reads it to size its popup.
	 */
	public static   int DISP_WIDTH =0;
	public static   int DISP_HEIGHT = 0;
	
	public AlertDialog dialog;
	private PopupWindow adPanel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videodetails);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Only warns the user; playback is still attempted without a network.
		if(!Utils.isNetworkAvailable(this))
		{
			Utils.CreateCustomToast(this,this.getString(R.string.nonetwork),true);
		}
		
		
        InitializeUI();
        myKanalMgr = new KanalManager(this);
        
        kanalAdi = getIntent().getStringExtra("kanalAdi");
        path = Uri.parse(getIntent().getStringExtra("url").replaceAll("\\s",""));
        
        
        // The boolean result is not checked: on failure a dialog is shown, but InitializeVitamio
        // still runs right after.
        checkVitamioInstallation(this);
        
        // Relies on InitializeUI having bound mVideoView and on path being set above.
        InitializeVitamio();
	}
	@Override
	protected void onDestroy() 
	{
		if (adPanel != null)
			adPanel.dismiss();
		super.onDestroy();
	}
	/**
	 * UI leri tanimla vs
	 */
	public void InitializeUI()
    {
    	// All three IDs come from the videodetails layout set in onCreate; findViewById returns
    	// null if the layout lacks them.
    	mVideoView = findViewById(R.id.VideoView);
        mProgress = findViewById(R.id.progress);
        mProgressInfo= findViewById(R.id.progressInfo);
    	
    	
    }
	
	public void InitializeVitamio()
	{
		// Gives the VideoView its on-screen playback controls.
		MediaController vitController =new MediaController(this);
		mVideoView.setVideoURI(path);
		mVideoView.setMediaController(vitController);
		// The listeners are registered before start so that preparation, buffering and error
		// events reach this activity's callbacks.
		mVideoView.setOnPreparedListener(this);
		mVideoView.setEnabled(true);
		mVideoView.setOnBufferingUpdateListener(this);
		mVideoView.setOnErrorListener(this);
        mVideoView.requestFocus();
        mVideoView.setVideoURI(path);
        mVideoView.start();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		try{
		// Asks the VideoView to measure itself again after a configuration change such as
		// rotation; any exception is swallowed so the change still reaches super.
		mVideoView.requestLayout(); 
		}catch(Exception ex)
		{}
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
	@Override
	protected void onStart() {


		
		
		super.onStart();
		
		Tracker v3EasyTracker = EasyTracker.getInstance(this);
		// "&cd" sets the screen name used by the later send, so this hit is recorded under the raw
		// stream path.
		v3EasyTracker.set("&cd", path.toString());
		v3EasyTracker.send(MapBuilder
		    .createAppView()
		    .build());
		
		path = Uri.parse(path.toString());
		// Refreshes the static display size on every start, so CreateAdPanel below sees the
		// current dimensions.
		calculateMetrics();
		
		try{
			// show the ad panel on a random share of starts
			if(Math.abs(new Random().nextInt() % 200) >= 120)
				{
					// nextInt() % 200 lies in -199..199, so its absolute value lies in 0..199.
					// Values 120..199, 80 of 200, show the panel, about 40% of starts. Posting to
					// the VideoView delays the toast and panel until the view's queue runs.
					findViewById(R.id.VideoView).post( new Runnable() 
					{  
					    public void run() 
					    { 
					    	 Utils.CreateCustomToast(ShowVideoActivity.this,"...",true);
					    	 CreateAdPanel();
					    }  
					});
				}
					

			}
		catch(Throwable ex)
		{
			
		}
	}
	public void CreateAd()
	{
		// Loads a default AdRequest into the adView declared in the current layout.
		AdView  adView = findViewById(R.id.adView);
		
		AdRequest request = new AdRequest();
	
			adView.loadAd(request);
	}
	@SuppressLint("NewApi")
	public void calculateMetrics()
	{
		Display display = getWindowManager().getDefaultDisplay();
		// Display.getSize exists only from API 13, hence the SuppressLint and this branch; older
		// versions use getWidth and getHeight.
		if (Build.VERSION.SDK_INT < 13)
		{
			DISP_WIDTH = display.getWidth();
			DISP_HEIGHT = display.getHeight();
		}
		else
		{
			Point size = new Point();
			display.getSize(size);
			DISP_WIDTH = size.x;
			DISP_HEIGHT = size.y;
		}
		
	}
	public void showad()
	{
	}
	
	public View CreateAdPanel()
	{
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE); 
		final PopupWindow  pw;
		View  pview;
		Drawable mBackgroundDrawable =this.getResources().getDrawable(R.color.transparentcolor);
		// Both dimensions must pass; & on two booleans gives the same result as &&. An 800x480
		// display gets an 770x460 addialog popup. A 480x320 display falls to the else branch with
		// a 480-wide, 300-high banner popup.
		if((DISP_WIDTH>475) & (DISP_HEIGHT > 400) )
		{
			pview = inflater.inflate(R.layout.addialog,null,false);
			pw = new PopupWindow(pview, DISP_WIDTH - 30 ,  DISP_HEIGHT -20, true);
			pw.setBackgroundDrawable(mBackgroundDrawable);
			pw.setOutsideTouchable(true);
			// Taps outside the popup dismiss it and are consumed; all other touches pass on to the
			// popup's own views.
			pw.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
		          if (event.getAction() == MotionEvent.ACTION_OUTSIDE) 
		          {
		             pw.dismiss();
		             return true;
		          }
		          return false;
				}
			});	
			// showAtLocation needs the anchor view attached to a window, so showing is deferred
			// through the VideoView's message queue instead of running at once.
			findViewById(R.id.VideoView).post(new Runnable() 
			{  
			    public void run() 
			    { 
			    	try
			    	{
			    		if( findViewById(R.id.VideoView)!=null &&  pw!=null)
			    		{
			    			pw.showAtLocation( (View) findViewById(R.id.VideoView), Gravity.CENTER, 0, 0);
			    		}
			    	}
			    	catch(Throwable ex)
			    	{
			    		ex.printStackTrace();
			    	}
			    }  
			});
		    
			
		}
		else
		{
			pview = inflater.inflate(R.layout.addialogbanner,null,false);
			// The width is fixed at 480 whatever the display width; only the height follows
			// DISP_HEIGHT.
			pw = new PopupWindow(pview, 480,  DISP_HEIGHT -20, true);
			pw.setBackgroundDrawable(mBackgroundDrawable);
			pw.setOutsideTouchable(true);
			pw.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
		          if (event.getAction() == MotionEvent.ACTION_OUTSIDE) 
		          {
		             pw.dismiss();
		             return true;
		          }
		          return false;
				}
			});	
			
			
			findViewById(R.id.VideoView).post(new Runnable() 
			{  
			    public void run() 
			    { 
			    	try
			    	{
			    		pw.showAtLocation( (View) findViewById(R.id.VideoView), Gravity.CENTER, 0, 0);
			    	}
			    	catch(Throwable ex)
			    	{
			    		ex.printStackTrace();
			    	}
			    }  
			});
			
		}

		adPanel = pw;
		// Always returns null; the popup is only reachable through the posted runnables and adPanel.
		return null;
	}
	private void setVideoSource(String source) {
	    // http and https sources go through setVideoURI; anything else is handed to setVideoPath
	    // as a local path.
	    if (!URLUtil.isNetworkUrl(source)) {
	        mVideoView.setVideoPath(source);
	    } else {
	        mVideoView.setVideoURI(Uri.parse(source));
	    }
	}

	public void resetLayout() {
	    if (mVideoView != null) {
	        // Applies the same layout mode and current aspect ratio that onPrepared sets, and does
	        // nothing before the view is bound.
	        mVideoView.setVideoLayout(1,
	                mVideoView.getVideoAspectRatio());
	    }
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// Once the source is prepared, this fixes the video layout, starts playback and hides the
		// loading spinner.
		mVideoView.setVideoLayout(1,
                mVideoView.getVideoAspectRatio());
		mVideoView.start();
		mProgress.setVisibility(View.GONE);
        mProgressInfo.setText("...");
        Utils.CreateCustomToast(this,"..",true);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Hides the text when playing or fully buffered. Otherwise it shows the percent and, the first
		// time past 10%, starts playback. At 5% while paused the text reads "...5  %". At 11% before
		// the first start the text hides, playback starts and the OK hit is sent; a later pause stays.
		if(mVideoView.isPlaying() || percent == 100)
		{
			mProgressInfo.setVisibility(View.GONE);
		}
		else 
		{
			mProgressInfo.setText("..." + percent + "  %");
			if(!mVideoView.isPlaying() && percent > 10 && !flag_is_OK_Log_Sent)
			{
				mProgressInfo.setVisibility(View.GONE);
				mVideoView.start();
				
				if(!flag_is_OK_Log_Sent)
				{
					
					Tracker v3EasyTracker = EasyTracker.getInstance(this);
					v3EasyTracker.set("&cd", "OK__" + path.toString());
					v3EasyTracker.send(MapBuilder
					    .createAppView()
					    .build());
					flag_is_OK_Log_Sent= true;
				}
			}
		}
	}
	
	 /**
	  * Reports whether a package with the given name is installed. A lookup that throws
	  * NameNotFoundException counts as not installed.
	  */
	 private boolean appInstalledOrNot(String uri) 
	    {
	        PackageManager pm = this.getPackageManager();
	        boolean app_installed = false;
	        try {
	            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	            app_installed = true;
	        }
	        catch (PackageManager.NameNotFoundException e) {
	            app_installed = false;
	        }
	        return app_installed ;
	    }
	 
	 /**
	  * Returns true only when Vitamio's check passes. Both failure cases show a cancelable dialog
	  * that uses install_msg as title and message, then return false; when Vitamio is not found,
	  * its OK button opens the store page of the compatible package.
	  */
	 public boolean checkVitamioInstallation(Context context) {
		    try {
		        VitamioInstaller.checkVitamioInstallation(context.getApplicationContext());
		        return true;
		    } catch (VitamioInstaller.VitamioNotCompatibleException e) {

		        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		        dialog.setCancelable(true);
		        dialog.setTitle(getString(R.string.install_msg));
		        dialog.setMessage(getString(R.string.install_msg));
		        dialog.show();

		    } catch (VitamioInstaller.VitamioNotFoundException e) {

		        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                Uri marketUri = Uri.parse("market://details?id=" + VitamioInstaller.getCompatiblePackage());
		                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		                try {
		                    startActivity(marketIntent);
		                } catch (ActivityNotFoundException e) {
		                    Log.d("APK_DEBUG", e.toString());
		                }
		            }
		        };
		        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		        dialog.setCancelable(true);
		        dialog.setTitle(getString(R.string.install_msg));
		        dialog.setMessage(getString(R.string.install_msg));
		        dialog.setPositiveButton(android.R.string.ok, listener);
		        dialog.show();
		    }
		    return false;
		}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		try
		{
			// On any playback error the channel is reported as unavailable, an "ERROR_" hit is
			// sent and the activity closes. Exceptions here are only logged, and true is still
			// returned, marking the error as handled.
			Utils.CreateCustomToast(this, getString(R.string.error_saved) + kanalAdi, true);
			
			myKanalMgr.ReportKanalasUnAvailable(kanalAdi,path.toString(),false);
			
			Tracker v3EasyTracker = EasyTracker.getInstance(this);
			v3EasyTracker.set("&cd", "ERROR_" + path.toString());
			v3EasyTracker.send(MapBuilder
			    .createAppView()
			    .build());
			this.finish();
			
			
		}
		catch(Exception ex)
		{ex.printStackTrace();}

		return true;
	}
	
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.menu_main, menu);
	        // Icons are assigned here in code on top of the menu_main resource.
	        menu.findItem(R.id.menu_favor).setIcon(R.drawable.btn_star_off_focused_holo_light);
	    	menu.findItem(R.id.menu_homepage).setIcon(R.drawable.ic_menu_home);
	    	menu.findItem(R.id.menu_optionsy).setIcon(android.R.drawable.ic_menu_preferences);
	    	menu.findItem(R.id.menu_hakkinda).setIcon(android.R.drawable.ic_menu_info_details);
	    	menu.findItem(R.id.menu_share).setIcon(android.R.drawable.ic_menu_share);
	    	
	        return super.onCreateOptionsMenu(menu);
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	boolean result= true;
	    	// The superclass result is ignored. The four handled items return true and any other
	    	// ID returns false.
	    	super.onOptionsItemSelected(item);
	    	switch (item.getItemId()) 
	    	{
	    	case R.id.menu_hakkinda:
	    		this.showDialog(Finals.ID_DIALOG_WARNING);
	    		break;
		 	    		
	    	case R.id.menu_homepage:
	    		Intent i2 = new Intent(this,RootActivity.class);
	    		startActivity(i2);
	    		break;
	    		
	    	case R.id.menu_favor:
	    		Intent i = new Intent(this,GrupActivity.class);
	    		i.putExtra("titleText", "Favorilerim");
	    		// GrupActivity receives this literal filter and title to list the favourite
	    		// channels.
	    		i.putExtra("sqlwhere", "favorimi = 1");
	    		startActivity(i);
	    		break;
	    			
	    	case R.id.menu_share:
	    		Intent intent = new Intent(Intent.ACTION_SEND); 
 				intent.setType("text/plain"); 
 				// The shareMessage format string takes two arguments: the app name and a line with
 				// the store page built from this package name.
 				String message = String.format( getString(R.string.shareMessage) ,getString(R.string.app_name),  String.format(" \nhttps://play.google.com/store/apps/details?id=%s", getPackageName()));
 				intent.putExtra(Intent.EXTRA_SUBJECT, message); 
 				intent.putExtra(Intent.EXTRA_TEXT, message); 
 				startActivity(Intent.createChooser(intent, getString(R.string.paylas))); 
 				break;
			 	    			
	    	default:
			 	    		result= false;
	    	}

	    	return result;
	    }

	    
	    @Override
	    protected Dialog onCreateDialog(int id) 
	    {
	    	
	    	
	        // Each case builds its dialog and returns it for showDialog to show; other ids fall
	        // through to super's return value.
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        switch(id)
	        {
	        case Finals.ID_DIALOG_WARNING:
	        	
	        	
	        	builder.setMessage(getString(R.string.aciklama))
	    		.setCancelable(false)
	    		.setNeutralButton(getString(R.string.oyver), new DialogInterface.OnClickListener() 
	    		{
			               public void onClick(DialogInterface dialog, int id) 
			               {
			            	   Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" +ShowVideoActivity.this.getPackageName()));
			                	try {
			                		startActivity(goToMarket);
			                	} catch (ActivityNotFoundException e) {
			                		Log.d("APK_DEBUG", e.toString());
			                	}
			               }
			        })
			            
			    .setNegativeButton(getString(R.string.legal), new DialogInterface.OnClickListener()
			    {
	    					public void onClick(DialogInterface dialog, int id) 
	    					{
	    						// Opens the legal dialog through showDialog, then cancels the
	    						// current one.
	    						showDialog(Finals.ID_DIALOG_LEGAL);
	    						dialog.cancel();
	    					}
	    				});
	    				
	    		AlertDialog alert = builder.create();
	    		alert.setCancelable(true);
		        return alert;
	        case Finals.ID_DIALOG_LEGAL:
	        {
	        	
				
		        
		        builder.setMessage(getString(R.string.legalaciklama));
		
		        AlertDialog alert1 = builder.create();
		        alert1.setCancelable(true);
		        return alert1;
	        }
		
		        
	    
	        }
	        
	        return super.onCreateDialog(id);
	    }


}
