/*
 * Gives callers one-call access to the channel database. Each method creates a DtSqliteAdapter,
 * opens it for reading or writing, runs one query or change and closes it, all inside
 * synchronized(this), so calls on the same manager run one at a time. Reads return KanalBilgi
 * lists or the country list. Writes raise a channel's HATA_SAYISI, flip FAVORIMI, or update or
 * delete one channel. KanalUpdater is an AsyncTask whose methods do no work.
 */
package com.aldevik.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.aldevik.activity.Helpers;

import java.util.ArrayList;

public class KanalManager {
	
	public Context context;
	public String ulke;
	public String sehir;
	
	
	
	public KanalManager(Context c)
	{
		context=c;
	}
	
	public ArrayList<KanalBilgi> getTumKanallar()
	{
		synchronized (this) {
			DtSqliteAdapter adpt=new DtSqliteAdapter(context);
			adpt.openToRead();
			ArrayList<KanalBilgi> kanallar=	adpt.getAllKanalBilgis();
			adpt.close();
			return kanallar;
		}
	}
	
	public ArrayList<KanalBilgi> getKanallarByCondition(String sqlwhere)
	{
		synchronized (this) {
			DtSqliteAdapter adpt=new DtSqliteAdapter(context);
			adpt.openToRead();
			ArrayList<KanalBilgi> kanallar=null;
			// A null clause, or one shorter than 4 characters, falls back to the whole table,
			// without the HATA_SAYISI filter or ordering.
			if(sqlwhere !=null && sqlwhere.length()>=4) {
				kanallar = adpt.getKanalBilgisWithcondition(sqlwhere);
			}
			else
				kanallar = adpt.getAllKanalBilgis();
			adpt.close();
			return kanallar;
		}
	}
	


	
	public ArrayList<String> getTumUlkeler()
	{
		synchronized (this) {
			DtSqliteAdapter adpt=new DtSqliteAdapter(context);
			adpt.openToRead();
			ArrayList<String> ulkeler=	adpt.getTumUlkeler();
			adpt.close();
			return ulkeler;
		}
	}
	
	public void ReportKanalasUnAvailable(String kanaladi,String url,boolean isAvailable)
	{
		synchronized (this) {
			DtSqliteAdapter adpt=new DtSqliteAdapter(context);
			adpt.openToWrite();
			// The URL is encrypted first because stored URLs are encrypted, and single quotes are
			// doubled so it fits inside the quoted literal. A null url formats as the text null,
			// giving "like 'null'".
			String sql=String.format("update kanallar set HATA_SAYISI = HATA_SAYISI + 1 where url like '%s'; ",url == null ? null : Helpers.CryptString(url, Helpers.CRYPT.ENCRYPT).replace("'", "''"));
			adpt.ExecuteSql(sql);
			adpt.close();
		}
	}
	
	public void addToFavourites(int Id, boolean eklesinmi)
	{
		synchronized (this) {
			DtSqliteAdapter adpt=new DtSqliteAdapter(context);
			adpt.openToWrite();
			// %% produces a literal %, so SQLite computes (favorimi+1)%2, turning 0 into 1 and 1
			// into 0. Unlike UpdateKanal, this leaves the favoriler table unchanged.
			String sql=String.format("update kanallar set  favorimi = ((favorimi +1) %%2)  where id= %d "	,Id );		
			adpt.ExecuteSql(sql);
			adpt.close();
		}
	}
	
	public void UpdateKanal(KanalBilgi item)
	{
		synchronized (this) {
			DtSqliteAdapter adpt=new DtSqliteAdapter(context);
			adpt.openToWrite();
			// Update also brings favoriler in line with item.FAVORIMI.
			adpt.Update(item);
			adpt.close();
		}	
	}//update kanal sonu
	
	public void DeleteKanal(KanalBilgi item)
	{
		synchronized (this) {
			DtSqliteAdapter adpt=new DtSqliteAdapter(context);
			adpt.openToWrite();
			adpt.Delete(item);
			adpt.close();
		}	
	}
	
	
	
	public String getUrl()
	{
		return "http://www.channels.example/android/sin_tvler.php?ne=list&p=" + context.getPackageName();
	}
	
	public class KanalUpdater extends AsyncTask<String, String, String>
	{
		public Activity activity;
		
		public KanalUpdater(Activity activity)
		{
			this.activity=activity;
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
		
			super.onPostExecute(result);
		}
		
	}
	
	
	
	
	
}
