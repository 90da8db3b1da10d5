/*
 * Shows one of two alert dialogs, chosen by the ID set with SetID before the fragment is shown.
 * The warning dialog has a rate button that opens this app's store page and a legal button that
 * asks the host RootActivity to show a second LegalDialog with the legal ID.
 */
package com.aldevik.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.welnelor.streaming.china.R;

public class LegalDialog extends DialogFragment {
	
	
	/**
	 * Defaults to the warning dialog. The value is a plain field rather than a fragment argument,
	 * so a fragment recreated by the system starts again from this default.
	 */
	int ID =Finals.ID_DIALOG_WARNING;
	
	public  void SetID(int ID)
	{
		this.ID =ID;
	}
	
	
	   @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the Builder class for convenient dialog construction
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		   
		   
		   switch (ID)
		   {
		   
		   
		   case    Finals.ID_DIALOG_WARNING: 
			   // The builder's setCancelable(false) is overridden by alert.setCancelable(true)
			   // further down.
			   builder.setMessage(getString(R.string.aciklama))
		               .setCancelable(false)
		               .setNeutralButton(getString(R.string.oyver), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                	   
		                	   Intent goToMarket = new Intent(Intent.ACTION_VIEW)
		        		    .setData(Uri.parse("market://details?id="+getActivity().getPackageName()));
		        		    try {
		        		    	startActivity(goToMarket);
		        		    } catch (ActivityNotFoundException e) {
		        		    	Log.d("APK_DEBUG", e.toString());
		        		    }
		        		   }
		                   
		               })
		               .setNegativeButton(getString(R.string.legal), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                	   ((RootActivity)getActivity()).onMyDialodClick(Finals.ID_DIALOG_LEGAL);
		                        dialog.cancel();
		                   }
		               });
		       AlertDialog alert = builder.create();
		       alert.setCancelable(true);
		       return alert;
		   
		   case     Finals.ID_DIALOG_LEGAL: 
				    builder.setMessage(getString(R.string.legalaciklama));
				    AlertDialog alert2 = builder.create();
				    alert2.setCancelable(true);
				    return alert2;
		   }
		   // Reached only for IDs that match neither case, giving an empty dialog.
		   return  builder.create();
	   }

}
