/*
 * Holds one kanallar row as public fields and converts it to and from a Bundle, a Cursor row and
 * ContentValues. The COL_ constants are the shared keys for all three forms, so Bundle keys equal
 * the database column names. URL and KANALADI are stored encrypted: the Cursor conversion passes
 * them through Helpers.CryptString in DECRYPT mode, and convertToContentValues uses ENCRYPT mode.
 * The Bundle form carries them as they are held in the fields.
 */
package com.aldevik.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.aldevik.activity.Helpers;

public class KanalBilgi implements   Cloneable {
	public int ID;
	public String URL;
	public String KANALADI;
	public String ULKE;
	public String KATEGORI;
	public int RATING;
	public int HATA_SAYISI;
	public String LOGO;
	public int SILIKMI;
	public int FAVORIMI;
	public int TVSIRANO;
	public String  DIL;
	public String  PROTOKOL;

	@Override
	public KanalBilgi clone()  {
		KanalBilgi bilgi=null;
		try {
		bilgi= (KanalBilgi) super.clone();
		} catch (CloneNotSupportedException e) {
			Log.d("APK_DEBUG", e.toString());
		}
		return bilgi;
	}

	/**
	 * These names serve as Bundle keys and as the column names looked up in a Cursor or written to
	 * ContentValues, so they must stay equal to the columns in the kanallar schema.
	 */
	public static String COL_ID ="ID";
	public static String COL_URL ="URL";
	public static String COL_KANALADI ="KANALADI";
	public static String COL_ULKE  = "ULKE";
	public static String COL_KATEGORI = "KATEGORI";
	public static String COL_RATING ="RATING";
	public static String  COL_HATA_SAYISI ="HATA_SAYISI";
	public static String  COL_LOGO ="LOGO";
	public static String  COL_SILIKMI ="SILIKMI";
	public static String COL_FAVORIMI="FAVORIMI";
	public static String COL_TVSIRANO ="TVSIRANO";
	public static String  COL_DIL ="DIL";
	public static String  COL_PROTOKOL ="PROTOKOL";

	public KanalBilgi()
	{

	}

	public KanalBilgi(int ID, String URL, String KANALADI, String ULKE,
			String KATEGORI, int RATING, int HATA_SAYISI, String LOGO,
			int SILIKMI, int FAVORIMI, int TVSIRANO, String DIL, String PROTOKOL) {
		super();
		this.ID = ID;
		this.URL = URL;
		this.KANALADI = KANALADI;
		this.ULKE = ULKE;
		this.KATEGORI = KATEGORI;
		this.RATING = RATING;
		this.HATA_SAYISI = HATA_SAYISI;
		this.LOGO = LOGO;
		this.SILIKMI = SILIKMI;
		this.FAVORIMI = FAVORIMI;
		this.TVSIRANO = TVSIRANO;
		this.DIL = DIL;
		this.PROTOKOL = PROTOKOL;
	}


	/**
	 * Pairs with ConvertToKanalBilgi(Bundle) for passing a channel between components; no
	 * encryption is applied in either direction.
	 */
	public Bundle ConvertToBundle()
	{
		Bundle tmp=new Bundle();
		tmp.putInt(COL_ID,this.ID);
		tmp.putString(COL_URL,this.URL);
		tmp.putString(COL_KANALADI,this.KANALADI);
		tmp.putString(COL_ULKE,this.ULKE);
		tmp.putString(COL_KATEGORI,this.KATEGORI);
		tmp.putInt(COL_RATING,this.RATING);
		tmp.putInt(COL_HATA_SAYISI,this.HATA_SAYISI);
		tmp.putString(COL_LOGO,this.LOGO);
		tmp.putInt(COL_SILIKMI,this.SILIKMI);
		tmp.putInt(COL_FAVORIMI,this.FAVORIMI);
		tmp.putInt(COL_TVSIRANO,this.TVSIRANO);
		tmp.putString(COL_DIL,this.DIL);
		tmp.putString(COL_PROTOKOL,this.PROTOKOL);
		return tmp;
	}

	public static KanalBilgi ConvertToKanalBilgi(Bundle bundle)
	{
		KanalBilgi tmp=new KanalBilgi();
		// For any key missing from the bundle, getInt returns 0 and getString returns null, so a
		// partial bundle yields default fields rather than an error.
		tmp.ID=bundle.getInt(COL_ID);
		tmp.URL=bundle.getString(COL_URL);
		tmp.KANALADI=bundle.getString(COL_KANALADI);
		tmp.ULKE=bundle.getString(COL_ULKE);
		tmp.KATEGORI=bundle.getString(COL_KATEGORI);
		tmp.RATING=bundle.getInt(COL_RATING);
		tmp.HATA_SAYISI=bundle.getInt(COL_HATA_SAYISI);
		tmp.LOGO=bundle.getString(COL_LOGO);
		tmp.SILIKMI=bundle.getInt(COL_SILIKMI);
		tmp.FAVORIMI=bundle.getInt(COL_FAVORIMI);
		tmp.TVSIRANO=bundle.getInt(COL_TVSIRANO);
		tmp.DIL=bundle.getString(COL_DIL);
		tmp.PROTOKOL=bundle.getString(COL_PROTOKOL);

		return tmp;
	}

	public static KanalBilgi ConvertToKanalBilgi(Cursor cursor)
	{
		KanalBilgi tmp=new KanalBilgi();
		// getColumnIndex returns -1 for a missing column, and reading index -1 throws. The cursor
		// must be on a row of a query that selects every column, such as "select *".
		tmp.ID=cursor.getInt(cursor.getColumnIndex(COL_ID));
		// Only URL and KANALADI are decrypted, matching the two fields that convertToContentValues
		// encrypts.
		tmp.URL=Helpers.CryptString(cursor.getString(cursor.getColumnIndex(COL_URL)), Helpers.CRYPT.DECRYPT);
		tmp.KANALADI=Helpers.CryptString(cursor.getString(cursor.getColumnIndex(COL_KANALADI)), Helpers.CRYPT.DECRYPT);
		tmp.ULKE=cursor.getString(cursor.getColumnIndex(COL_ULKE));
		tmp.KATEGORI=cursor.getString(cursor.getColumnIndex(COL_KATEGORI));
		tmp.RATING=cursor.getInt(cursor.getColumnIndex(COL_RATING));
		tmp.HATA_SAYISI=cursor.getInt(cursor.getColumnIndex(COL_HATA_SAYISI));
		tmp.LOGO=cursor.getString(cursor.getColumnIndex(COL_LOGO));
		tmp.SILIKMI=cursor.getInt(cursor.getColumnIndex(COL_SILIKMI));
		tmp.FAVORIMI=cursor.getInt(cursor.getColumnIndex(COL_FAVORIMI));
		tmp.TVSIRANO=cursor.getInt(cursor.getColumnIndex(COL_TVSIRANO));
		tmp.DIL=cursor.getString(cursor.getColumnIndex(COL_DIL));
		tmp.PROTOKOL=cursor.getString(cursor.getColumnIndex(COL_PROTOKOL));

		return tmp;
	}

	public ContentValues convertToContentValues() {
		ContentValues cv = new ContentValues();
		// ID is included, so DtSqliteAdapter.Update writes back the same id it matches on.
		cv.put(COL_ID,ID);
		cv.put(COL_URL,Helpers.CryptString(URL, Helpers.CRYPT.ENCRYPT));
		cv.put(COL_KANALADI,Helpers.CryptString(KANALADI, Helpers.CRYPT.ENCRYPT));
		cv.put(COL_ULKE ,ULKE );
		cv.put(COL_KATEGORI,KATEGORI  );
		cv.put(COL_RATING, RATING);
		cv.put(COL_HATA_SAYISI, HATA_SAYISI);
		cv.put(COL_LOGO, LOGO);
		cv.put(COL_SILIKMI, SILIKMI);
		cv.put(COL_FAVORIMI, FAVORIMI);
		cv.put(COL_TVSIRANO, TVSIRANO);
		cv.put(COL_DIL, DIL);
		cv.put(COL_PROTOKOL, PROTOKOL);
		return cv;
	}

}
