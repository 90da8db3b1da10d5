/*
 * Static helpers used by the activities: a package version lookup, DES encryption and decryption
 * of strings carried as Base64 text, and two routines that fill the local SQLite channel table.
 * InitializeDb seeds the table from a raw SQL resource once per app version, using preference
 * flags, and UpdateCities replaces the rows with SQL text fetched over HTTP. Both routines take
 * the same static ReentrantLock, so they never write the table at the same time. The nested task
 * and dialog listener let a dialog button start UpdateCities on a background thread.
 */
package com.aldevik.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.welnelor.streaming.china.R;
import com.aldevik.helpers.DtSqliteAdapter;
import com.aldevik.helpers.Utils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Helpers {

    private static final int WEB_UPDATE_DAY_LIMIT = 10;
    /**
     * Shared static copy of the "DB_INITIALIZED" preference; InitializeDb sets it to the stored
     * value each time it gets past the version check.
     */
    public static boolean DB_INITIALIZED = false;
    /**
     * Serialises InitializeDb and UpdateCities across threads, so seeding and web replacement
     * never overlap.
     */
    static ReentrantLock lock = new ReentrantLock();

    /**
     * Returns the versionCode of the running package, or 0 when the package manager cannot find
     * it; that exception is only logged.
     */
    public static int getPackageVersion(Activity activity) {

        int v = 0;
        PackageManager manager = activity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            v = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            Log.d("APK_DEBUG", e.toString());
        }
        return v;
    }

    public enum CRYPT {ENCRYPT, DECRYPT}

    /**
     * When non-null, getSecretKey returns this key instead of deriving one; getSecretKey does not
     * store the key it derives.
     */
    public static SecretKey key = null;

    /**
     * Derives a DES key from the 8 UTF-8 bytes of a fixed passphrase; DESKeySpec reads the first 8
     * bytes and throws InvalidKeyException if fewer are given.
     */
    public static SecretKey getSecretKey() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {

        SecretKey key;
        if (Helpers.key != null) {
            key = Helpers.key;
        } else {
            DESKeySpec keySpec = new DESKeySpec("kanallar".getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            key = keyFactory.generateSecret(keySpec);
        }

        return key;

    }

    /**
     * Any Throwable, such as bad Base64, a wrong key or padding, or null input, is logged and
     * yields "", so callers cannot tell a failure from an empty plaintext.
     */
    public static String CryptString(String inputStr, CRYPT tip) {
        String result = "";


        try {
            if (tip == CRYPT.ENCRYPT) {
                result = Helpers.DoCrypto(Helpers.getSecretKey(), inputStr, CRYPT.ENCRYPT).replace("\n", "");
            } else {
                result = Helpers.DoCrypto(Helpers.getSecretKey(), inputStr, CRYPT.DECRYPT);
            }
        } catch (Throwable e) {
            Log.d("APK_DEBUG", e.toString());
        }


        return result;

    }

    /**
     * Uses the provider's default mode and padding for "DES". Encrypting turns UTF-8 bytes into
     * cipher bytes and then into Base64 without line breaks; decrypting runs those steps in
     * reverse. A fresh Cipher is built on every call, so callers on different threads do not share
     * one.
     */
    public static String DoCrypto(SecretKey key, String inputStr, CRYPT tip) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        String result;
        if (tip == CRYPT.ENCRYPT) {
            byte[] cleartext = inputStr.getBytes("UTF8");
            Cipher cipher = Cipher.getInstance("DES"); // cipher
            // is
            // not
            // thread
            // safe

            cipher.init(Cipher.ENCRYPT_MODE, key);
            result = Base64.encodeToString(cipher.doFinal(cleartext), Base64.NO_WRAP);


        } else {
            byte[] ciphertext = Base64.decode(inputStr, Base64.NO_WRAP);

            Cipher cipher = Cipher.getInstance("DES"); // cipher
            // is
            // not
            // thread
            // safe

            cipher.init(Cipher.DECRYPT_MODE, key);

            byte[] decrypted = cipher.doFinal(ciphertext);
            // Decodes with the platform default charset rather than the explicit UTF-8 used for
            // encryption; on Android that default is UTF-8, so round trips match.
            result = new String(decrypted);
        }

        return result;

    }


    /**
     * Seeds the channel table at most once per stored app version and holds the lock for the whole
     * run. Progress strings are posted through mtask.Report, so mtask should be a running task
     * whose progress callback shows them.
     */
    public static void InitializeDb(Activity activity, MyReportesAsyncTask mtask) {


        try {
            lock.lock();
            // Check with SharedPreferences value is there in list or not. If not then
            // insert all and update.
            Log.e("DB_CONTROL", activity.getLocalClassName() + " STARTED");

            DtSqliteAdapter adpt = new DtSqliteAdapter(activity);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

            // Seems a version change. Update Db clean guaranteed data.
            if (prefs.getInt("APP_VERSON", Utils.getPackageVersion(activity) - 1) < Utils.getPackageVersion(activity)) {
                SharedPreferences.Editor editor = prefs.edit();
                // Removing both keys makes the seeding below run again after the schema upgrade.
                editor.remove("APP_VERSON");
                editor.remove("DB_INITIALIZED");
                editor.commit();
                adpt.openToWrite();
                adpt.Upgrade(0, 1);
                adpt.close();

            }

            DB_INITIALIZED = prefs.getBoolean("DB_INITIALIZED", false);
            // This return is inside the try, so the finally block still releases the lock.
            if (DB_INITIALIZED)
                return;

            mtask.Report("Loading Channels List...");


            String insSql = null;
            try {
                insSql = Helpers.ReadFromRawSql(activity);


                adpt.openToWrite();

                mtask.Report(activity.getString(R.string.yukleniyor));

                adpt.InsertViaSql(insSql);
                mtask.Report(activity.getString(R.string.yukleniyor));

                adpt.close();
            } catch (Exception e) {
                Log.d("Loading Channels List error", e.toString());
                adpt.close();
                mtask.Report(activity.getString(R.string.error));
                return;
            }

            // The flags are written only after the insert has succeeded; the APP_VERSON stored
            // here is the value the version check above compares against.
            SharedPreferences.Editor editor = prefs.edit();
            try {
                editor.putBoolean("DB_INITIALIZED", true);
                editor.putInt("APP_VERSON", Helpers.getPackageVersion(activity));

            } catch (Exception e) {
                Log.d("APK_DEBUG", e.toString());
            }
            editor.commit();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

    }


    /**
     * Reads the whole raw SQL resource in one read into a buffer sized by available(). Returns
     * null if opening or reading throws, and decodes the text with the default charset.
     */
    public static String ReadFromRawSql(Activity activity) {
        String sql = null;
        try {
            InputStream inputStream = activity.getResources().openRawResource(R.raw.insertsql);
            int size = inputStream.available();

            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            sql = new String(buffer);
        } catch (Exception e) {
            Log.d("APK_DEBUG", e.toString());
        }

        return sql;

    }


    /**
     * Fetches SQL text from the WWW string resource followed by the package name and ".txt", and
     * replaces the channel rows with it. The network call means this must run off the UI thread;
     * toasts are posted through runOnUiThread.
     */
    public static void UpdateCities(final Activity activity) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        Log.d("DB_CONTROL", activity.getLocalClassName() + " ENDED");
        try {


            // On the early return below the lock is released explicitly, because the inner finally
            // that normally unlocks is not reached on that path.
            lock.lock();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.getBaseContext(), activity.getString(R.string.yukleniyor), Toast.LENGTH_LONG).show();
                }
            });


            String url = activity.getString(R.string.WWW) + activity.getPackageName() + ".txt";
            String UpdatedString = Utils.runHttpGetQuery(url);

            if (UpdatedString == null || UpdatedString.length() < 10) {
                lock.unlock();
                return;
            }

            Log.e("Web Update Process", activity.getLocalClassName() + " STARTED");

            DtSqliteAdapter adpt = new DtSqliteAdapter(activity);

            try {
                // A response of 10 to 20 characters passes the length check above but skips this
                // block. For example, a 15-character reply leaves the rows as they are and writes
                // no timestamp.
                if (UpdatedString.length() > 20) {

                    // delete old records and write the new ones
                    adpt.deleteAll();
                    // Rows are replaced wholesale: everything is deleted, then the fetched text is
                    // run as insert SQL.
                    adpt.InsertViaSql(UpdatedString);
                    SharedPreferences.Editor editor = prefs.edit();

                    try {
                        // Stores the time of the last successful web replacement in epoch
                        // milliseconds.
                        editor.putLong("DB_WEB_LAST_UPDATE", (new Date()).getTime());

                    } catch (Exception e) {
                        Log.d("APK_DEBUG", e.toString());
                    }
                    editor.commit();
                }
            } catch (Exception e1) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity.getBaseContext(), activity.getString(R.string.error), Toast.LENGTH_LONG).show();
                    }
                });


            } finally {
                // Runs on both success and failure, closing the adapter and releasing the lock
                // taken above.
                adpt.close();
                lock.unlock();
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.getBaseContext(), "", Toast.LENGTH_LONG).show();
                }
            });


        } catch (Throwable e) {
            Log.d("APK_DEBUG", e.toString());
        }
    }


    /**
     * Runs UpdateCities for the held activity on the AsyncTask background thread; the string
     * arguments are ignored.
     */
    public static class BkgUpdateCitiesTask extends AsyncTask<String, Void, Void> {


        public Activity activity;

        public BkgUpdateCitiesTask(Activity activity) {
            this.activity = activity;

        }

        @Override
        protected Void doInBackground(String... args) {

            UpdateCities(activity);


            return null;
        }


    }


    public static class DialogGameNewListener implements DialogInterface.OnClickListener {
        Activity activity;

        public DialogGameNewListener(Activity a) {
            activity = a;
        }

        public void onClick(DialogInterface dialog, int button) {
            switch (button) {
                case DialogInterface.BUTTON_POSITIVE:

                    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details" + "?id=" + "org.example.athantimetr"));
                    try {
                        activity.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Log.d("APK_DEBUG", e.toString());
                    }

                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    // The three null arguments reach doInBackground, which ignores them.
                    new BkgUpdateCitiesTask(activity).execute(null, null, null);

                    break;

                case DialogInterface.BUTTON_NEGATIVE:

                    dialog.dismiss();

                    break;

            }


        }


    }


}
