/*
 * Wraps a SQLite database named after the app's package, holding a kanallar table whose rows are
 * read into KanalBilgi and a favoriler table keyed by KANALID. A caller constructs the adapter,
 * calls openToRead or openToWrite to set the shared sqLiteDatabase field, runs queries or updates,
 * then calls close. Most methods read that field directly, so calling them before an open call
 * throws a NullPointerException. Bulk loading goes through InsertViaSql, which runs each line of a
 * text block as its own statement inside one transaction, after passing fields 12 and 13 through
 * Helpers.CryptString. SQLiteHelper creates both tables on first open and drops and recreates them
 * on upgrade.
 */
package com.aldevik.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.aldevik.activity.Helpers;

import java.util.ArrayList;

public class DtSqliteAdapter {
	private SQLiteHelper sqLiteHelper;
	/**
	 * Set by openToRead, openToWrite, ClearAndClose, Upgrade and deleteAll; null until one of them
	 * runs.
	 */
	private SQLiteDatabase sqLiteDatabase;
	private Context context;
	/**
	 * Passed to SQLiteHelper; raising it makes the platform call onUpgrade, which drops both
	 * tables along with all their rows.
	 */
	public static final int MYDATABASE_VERSION = 1;


	public static final String SQL_DELETE_FAVORILER =
			"delete from  " + "favoriler"
					;

	public static final String SQL_DELETE_KANALLAR =
			"delete from  " + "kanallar"
					;

	/**
	 * KANALID holds a kanallar ID as text; Update adds or removes one row here per channel.
	 */
	public static final String SQL_CREATE_FAVORILER =
			"create table " + "favoriler"
					+ " (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "KANALID" + " text "
					+ ",KANALADI" + " text "+

					")";


	/**
	 * Column names must equal the COL_ constants in KanalBilgi, because ConvertToKanalBilgi looks
	 * each column up by that name.
	 */
	private static final String SQL_CREATE_kanallar =
			"create table " + "kanallar"
					+ " ( ID INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "URL" + " text "
					+ " ,KANALADI" + " text "
					+ " ,ULKE" + " text "+

					" ,KATEGORI" + " text "+
					" ,RATING" + " INTEGER  "+

					" ,HATA_SAYISI" + " INTEGER"+
					" ,LOGO" + " text "+

					" ,SILIKMI" + " INTEGER "+
					" ,FAVORIMI" + " INTEGER "+
					" ,TVSIRANO" + " INTEGER"+
					" ,DIL" + " text "+
					" ,PROTOKOL" + " text "+
					")";

	public static final String SQL_DROP_FAVORILER = "drop table if exists "
					+ "favoriler";

	public static final String SQL_DROP_KANALLAR = "drop table if exists "
					+ "kanallar";


	public DtSqliteAdapter(Context c){
		context=c;
		// The database file name is the package name, so builds with different packages keep
		// separate databases.
		sqLiteHelper = new SQLiteHelper(context,
				c.getPackageName(), null,MYDATABASE_VERSION);
	}

	public DtSqliteAdapter openToRead() throws SQLException {
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		return this;
	}

	public DtSqliteAdapter openToWrite() throws SQLException {
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Empties kanallar but leaves favoriler, then closes the database object itself rather than
	 * going through the helper.
	 */
	public void ClearAndClose()
	{
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		sqLiteDatabase.execSQL(SQL_DELETE_KANALLAR);
		sqLiteDatabase.close();
	}

	public void close(){
		sqLiteHelper.close();
	}

	public ArrayList<String> getTumUlkeler()
	{
		ArrayList<String> result = new ArrayList<String>();
		// length(ULKE)>1 drops one-character values as well as empty ones; distinct plus order by
		// returns each country once, alphabetically.
		String selectString = "select distinct  ULKE from kanallar where ULKE is not null and length(ULKE)>1 order by ulke asc ";
		Cursor cursor = sqLiteDatabase.rawQuery(selectString, null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop adds
		// nothing and an empty list is returned.
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false){
			result.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		return result;

	}
	public ArrayList<KanalBilgi> getAllKanalBilgis(){
		ArrayList<KanalBilgi> resultList = new ArrayList<KanalBilgi>();
		String selectString = "select * from kanallar ";
		Cursor cursor = sqLiteDatabase.rawQuery(selectString, null);
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false){
			// ConvertToKanalBilgi decrypts URL and KANALADI for each row.
			KanalBilgi result = KanalBilgi.ConvertToKanalBilgi(cursor);
			resultList.add(result);
			cursor.moveToNext();
		}
		cursor.close();
		return resultList;
	}

	public ArrayList<KanalBilgi> getKanalBilgisWithcondition(String whereClause){
		ArrayList<KanalBilgi> resultList = new ArrayList<KanalBilgi>();
		// The caller's clause is wrapped in parentheses so that an OR inside it still combines
		// with the HATA_SAYISI filter as one term. For example, ULKE='TR' gives "where (ULKE='TR')
		// and HATA_SAYISI < 5", with channels that have fewer errors first, then sorted by name.
		String selectString = String.format("select * from kanallar where (%s) and HATA_SAYISI < 5  order by  HATA_SAYISI asc, KANALADI asc",  whereClause);
		Cursor cursor = sqLiteDatabase.rawQuery(selectString, null);
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false){
			KanalBilgi result = KanalBilgi.ConvertToKanalBilgi(cursor);
			resultList.add(result);
			cursor.moveToNext();
		}
		cursor.close();
		return resultList;
	}

	public int getRowCount()
	{
		String selectString = "select count(*) from kanallar ";
		Cursor cursor = sqLiteDatabase.rawQuery(selectString, null);
		cursor.moveToFirst();
		// count(*) always yields exactly one row, so getInt(0) always has a row to read.
		int i=cursor.getInt(0);
		cursor.close();
		return i;
	}
	public void Update(KanalBilgi myobject){
		// convertToContentValues re-encrypts URL and KANALADI, and the row is matched on id.
		// favoriler is then brought in line with FAVORIMI: a value of 1 inserts a row, and any
		// other value deletes it.
		sqLiteDatabase.update("kanallar", myobject.convertToContentValues(), "id = " +  myobject.ID,null);
		if(myobject.FAVORIMI==1)
		{
			// The "select ... where not exists" form turns the insert into a no-op when the
			// channel is already listed, so repeated updates leave a single row.
			sqLiteDatabase.execSQL("insert into favoriler (KANALID,KANALADI) select ?,? where not exists (select 1 from favoriler where KANALID = ?);", new Object[]{myobject.ID, myobject.KANALADI, myobject.ID});
		}
		else {
			sqLiteDatabase.execSQL(String.format("delete from favoriler where  KANALID = %d ;", myobject.ID));
		}
	}

	public void updateKanalByID(int Id, String UpdateSql)
	{
		// UpdateSql becomes the SET list verbatim; for example, "RATING = 3" with Id 7 gives
		// "update kanallar set RATING = 3 where id= 7".
		sqLiteDatabase.execSQL(String.format("update kanallar set  %s where id= %d ",UpdateSql,Id));
	}

	public void updateKanalByNameUrl(String kanaladi, String url, String UpdateSql)
	{
		// kanaladi and url are bound as parameters and compared with like, which in SQLite ignores
		// ASCII case; only UpdateSql is spliced into the text.
		sqLiteDatabase.execSQL(String.format("update kanallar set %s where KANALADI like ? and url like ? ",UpdateSql), new Object[]{kanaladi, url});
	}

	public void Delete(KanalBilgi item)
	{
		sqLiteDatabase.execSQL(String.format("delete from  kanallar  where id = '%s' ", item.ID));
	}

	public int getRowCountkanallar()
	{
		String selectString = "select count(*) from kanallar ";
		Cursor cursor = sqLiteDatabase.rawQuery(selectString, null);
		cursor.moveToFirst();
		int i=cursor.getInt(0);
		cursor.close();
		return i;
	}

	public void ExecuteSql(String sql)
	{
		sqLiteDatabase.execSQL(sql);
	}

	// encrypts the values in columns 12 and 13 of a comma separated insert line
	public static String EncrypInsertRaw(String line)
	{
		// split does not respect quotes, so each line needs at least 14 comma-separated fields and
		// no commas inside earlier values. Quotes are stripped before CryptString, and the result
		// is re-wrapped in single quotes.
		String[] cols=line.split(",");
		cols[12]=String.format("'%s' ",Helpers.CryptString(cols[12].replace("'",""), Helpers.CRYPT.ENCRYPT));
		cols[13]=String.format("'%s' ",Helpers.CryptString(cols[13].replace("'",""), Helpers.CRYPT.ENCRYPT));

		return TextUtils.join(",",cols);
	}

	public synchronized void InsertViaSql(String sql)
	{
		Log.d("InsertViaSql", "STARTED");
		// Each line is executed as one statement; lines shorter than 10 characters, such as blank
		// ones, are skipped. The adapter must already be open for writing.
		String []parts= sql.split("\n");
		// All lines share one transaction. If any execSQL throws, endTransaction runs without
		// setTransactionSuccessful, and none of the inserted lines are kept.
		sqLiteDatabase.beginTransaction();
		try {
			for (String ss:parts) {
				if(ss!=null && ss.length()>=10)
					sqLiteDatabase.execSQL(EncrypInsertRaw(ss));

			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		Log.d("InsertViaSql", "ENDED");
	}

	/**
	 * Calls onUpgrade directly, which drops and recreates both tables whatever the two version
	 * numbers are.
	 */
	public void Upgrade(int old,int newv){
		this.openToWrite();
		sqLiteHelper.onUpgrade(sqLiteDatabase, old, newv);

	}

	/**
	 * Opens for writing itself and empties both tables while keeping their schema; the caller
	 * still has to call close.
	 */
	public void deleteAll(){
		this.openToWrite();
		sqLiteDatabase.execSQL(SQL_DELETE_KANALLAR);
		sqLiteDatabase.execSQL(SQL_DELETE_FAVORILER);
	}

	/**
	 * The platform calls onCreate when the database file is first created, and onUpgrade when
	 * MYDATABASE_VERSION exceeds the stored version.
	 */
	public class SQLiteHelper extends SQLiteOpenHelper {


		public SQLiteHelper(Context context, String name,
							SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQL_CREATE_kanallar);
			db.execSQL(SQL_CREATE_FAVORILER);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
							  int newVersion) {
			// Both drops use "if exists", so onUpgrade also works when a table was never created.
			db.execSQL(SQL_DROP_FAVORILER);
			db.execSQL(SQL_DROP_KANALLAR);
			onCreate(db);
		}
	}
}
