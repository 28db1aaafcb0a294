/*
 * Runs a plain GET on a background thread and passes the raw body to a RequestCallback. Unlike
 * ApiGetTask, it encodes no parameters, shows no dialog and does not decrypt the reply. fetch
 * reads the body only on status 200, so any other status or an exception yields null, which
 * deliverResult reports as failure.
 */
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

    public FetchStringTask(AppUtils host, Context context, String url, RequestCallback callback) {
        this.host = host;
        this.url = url;
        this.callback = callback;
    }

    protected String fetch(Void... argsv) {
        String response = null;
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            // Only the connect phase has a limit (10 s); reads use the connection's default
            // timeout.
            conn.setConnectTimeout(10000);
            int responseCode = conn.getResponseCode();
            if (responseCode == 200)
                response = AppUtils.readStreamToString(conn.getInputStream());
        } catch (MalformedURLException | ProtocolException e) {
        } catch (IOException ignored) {
        }

        return response;
    }


    protected Object doInBackground(Object... objs) {
        return this.fetch((Void[]) objs);
    }

    protected void onCancelled() {
        super.onCancelled();
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object respStr) {
        this.deliverResult((String) respStr);
    }

    protected void deliverResult(String respStr) {
        // A null or empty body reports failure with a null response; any other body is passed on
        // unchanged.
        if (TextUtils.isEmpty(respStr))
            callback.RequestBack(false, null);
        else
            callback.RequestBack(true, respStr);
    }

}
