package com.aldevik.activity;

import android.content.Context;
import android.util.Log;

import com.aldevik.helpers.KanalManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Finals {

	
	public static ArrayList<String> temalar;
	
	/* Result of a list update */
	public static enum UPDATE_STATUS 
	{ ALREADY_UPDATED,UPDATE_OK,ERROR};
	public static HashMap<String, Integer> flags;
	
	public final static String INTENT_STRING_KANALLLAR_URL = "url";
	public final static String INTENT_STRING_KANALLLAR_HEADER = "titleText";
	public final static String INTENT_STRING_KANALLLAR_SQLWHERE = "sqlwhere";
	public final static String INTENT_STRING_KANALLLAR_KANALADI = "kanalAdi";

	
	/** Admob reference values **/
	public static String KEY_INTERSTITIAL_DATE = "KEY_ADMOB_DAY_STR";
	public static String KEY_INTERSTITIAL_COUNT = "KEY_ADMOB_INTT_NUMBER";
	
	/** Dialog ID for display **/
	public static final int ID_DIALOG_WARNING = 1231;
	public static final int ID_DIALOG_LEGAL = 1233;
    
	/** Do the database initialized **/
	public final static String DB_INITIALIZED_TAG = "DB_INITIALIZED";
	public static ArrayList<String> ulkeler;
	
	/** Flags ARE RECOGNIZED FROM THESE TAGS AND GET THEIR RESOURCE IDs **/
	/** Flag drawables are named after the lowercased country, spaces replaced by underscores **/
	public static HashMap<String, Integer> getFlags(Context context){
		
		// Flags are computed once and cached for the process; later country lists do not refresh
		// them.
		if(flags == null){
			
		flags = new HashMap<String,Integer>();
		ArrayList<String> ulkeler = getUlkeler(context);
	    for(int i=0;i<ulkeler.size();i++){
	      
	    	try{
			// For example "South Korea" looks up the drawable south_korea.
			String drawableName = ulkeler.get(i).toLowerCase(Locale.ENGLISH).replace(" ", "_");
			int resID = context.getResources().getIdentifier(drawableName , "drawable", context.getPackageName());
			// getIdentifier returns 0 when no drawable matches, so such countries get no entry in
			// the map.
			if(resID >= 1){
			flags.put(ulkeler.get(i), resID);
			}
			
	    	}catch(Exception xc){
	    		Log.d("APK_DEBUG",xc.toString());
	    	}
	    	
	          
	    }
	    
		return flags;
		
		}else
			return flags;
		
		
	}
	
	/** LOAD ALL COUNTRIES FROM KANALMANAGER **/
	public static ArrayList<String>  getUlkeler(Context context){
		// Every call queries KanalManager again and replaces the static ulkeler list.
		ulkeler  = new  KanalManager(context).getTumUlkeler();
		return ulkeler;
	}
	
    /** latest update info */
	public final static String DB_WEB_LAST_UPDATE = "DB_WEB_LAST_UPDATE";
	public final static String APP_VERSON = "APP_VERSON";
}
