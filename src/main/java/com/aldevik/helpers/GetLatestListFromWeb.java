/*
 * Downloads a block of SQL insert lines from an address made of the WWW string resource, the
 * package name and ".txt", and replaces the local channel tables with it, while a progress dialog
 * is shown. onPreExecute shows the dialog on the UI thread. doInBackground runs
 * UpdateListFromServer, which records the outcome in durum, and onPostExecute reads durum to pick
 * a toast. On success, the current time and a DB_INITIALIZED flag are stored in the default shared
 * preferences.
 */
package com.aldevik.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.welnelor.streaming.china.R;
import com.aldevik.activity.Finals;

import java.util.Date;

public class GetLatestListFromWeb extends AsyncTask<String, String, Object> {
	public static final String DB_WEB_LAST_UPDATE = "DB_WEB_LAST_UPDATE";
	private ProgressDialog pd = null;
	public Activity activity;
	int PackageVersion;
	/**
	 * Starts as ERROR, so a response that is too short leaves ERROR in place and the error toast
	 * is shown.
	 */
	Finals.UPDATE_STATUS durum = Finals.UPDATE_STATUS.ERROR;



	public GetLatestListFromWeb(Activity activity,int pPackageVersion) {
		this.activity = activity;
		PackageVersion=pPackageVersion;
	}

	@Override
	protected void onPreExecute() {

		try {
			pd = ProgressDialog.show(activity, activity.getResources().getString(R.string.app_name), " Getting Latest List...", true, true);
		} catch (Resources.NotFoundException e) {
			Log.d("APK_DEBUG", e.toString());

		}
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		pd.setMessage(values[0]);
		super.onProgressUpdate(values);
	}

	public void UpdateListFromServer() {
		DtSqliteAdapter adpt = new DtSqliteAdapter(activity);
		String url=activity.getString(R.string.WWW)+activity.getPackageName()+".txt";
		String UpdatedString = Utils.runHttpGetQuery(url);
		try {
			// Responses of 20 characters or fewer leave the database untouched; if the query
			// returns null, the length call throws and the catch below records ERROR.
			if (UpdatedString.length() > 20) {
				// deleteAll opens the database for writing, and InsertViaSql relies on that. The
				// deletes happen outside the insert transaction, so a failing insert leaves both
				// tables empty.
				adpt.deleteAll();
				adpt.InsertViaSql(UpdatedString);
				durum = Finals.UPDATE_STATUS.UPDATE_OK;
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = prefs.edit();
				try {
					editor.putLong(DB_WEB_LAST_UPDATE, new Date().getTime());
					editor.putBoolean("DB_INITIALIZED", true);
				} catch (Exception e) {
					Log.d("APK_DEBUG", e.toString());
				}
				editor.commit();
			}
		} catch (Exception e) {
			durum = Finals.UPDATE_STATUS.ERROR;
		} finally {
			pd.dismiss();
			adpt.close();
		}
	}

	@Override
	protected Object doInBackground(String... params) {
		UpdateListFromServer();
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		switch (durum) {
		case UPDATE_OK:
			Toast.makeText(activity, " UPDATE OK ", Toast.LENGTH_SHORT).show();
			break;
		case ERROR:
			Toast.makeText(activity, " ERROR ", Toast.LENGTH_SHORT).show();
		}
	}
}
