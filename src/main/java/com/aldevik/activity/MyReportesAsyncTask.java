/*
 * Makes publishProgress callable as Report, so code outside the task can post progress strings;
 * its background step does nothing and returns null.
 */
package com.aldevik.activity;

import android.os.AsyncTask;

public class MyReportesAsyncTask extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {

        return null;
    }

    public void Report(String progress) {

        this.publishProgress(progress);
    }


}
