package com.daldevel.mediapack.video;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class FetchStringTask extends AsyncTask {
    final AppUtils host;
    String url = null;
    RequestCallback callback;

    public FetchStringTask(AppUtils mediaPackApp, Context context, String url, RequestCallback callback) {
        host = mediaPackApp;
        this.url = url;
        this.callback = callback;
    }

    protected String fetch(Void... argsv) {
        String success = null;
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(10000);
            int responseCode = conn.getResponseCode();
            if (responseCode == 200)
                success = AppUtils.readStreamToString(conn.getInputStream());
        } catch (MalformedURLException | ProtocolException e) {
        } catch (IOException ignored) {
        }

        return success;
    }


    protected Object doInBackground(Object... objs) {
        Void[] v = (Void[]) objs;
        return this.fetch(v);
    }

    protected void onCancelled() {
        super.onCancelled();
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object respStr) {
        String v = (String) respStr;
        this.deliverResult(v);
    }

    protected void deliverResult(String respStr) {
        if (TextUtils.isEmpty(respStr))
            callback.RequestBack(false, null);
        else
            callback.RequestBack(true, respStr);
    }

}
