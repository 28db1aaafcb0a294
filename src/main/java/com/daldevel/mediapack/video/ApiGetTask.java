/*
 * Runs an HTTP GET on a background thread and hands the decrypted response body to a
 * RequestCallback on the main thread. The constructor encodes the parameter map into a string and
 * can show a loading dialog. doInBackground calls request, which appends that string to the URL
 * and reads the body only on status 200. onPostExecute passes the result to deliverResult, which
 * closes the dialog and reports the outcome. Any exception or non-200 status leaves the result
 * null, and the callback sees that as a failure.
 */
package com.daldevel.mediapack.video;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

public class ApiGetTask extends AsyncTask {
    final AppUtils host;
    String url = null;
    String params = null;

    RequestCallback callback;

    Dialog dialog;

    public ApiGetTask(AppUtils host, Context context, String url, HashMap paramsMap, boolean showDialog, RequestCallback callback) {
        this.host = host;
        this.url = url;
        // The map is encoded once, when the task is built, not when it runs.
        this.params = AppUtils.encodeParams(paramsMap);
        this.callback = callback;
        if (showDialog)
            dialog = AppUtils.showLoadingDialog(context, "请稍候..", false);
    }

    protected String request(Void... argsv) {
        String response = null;
        if (!TextUtils.isEmpty(this.params))
            this.url += this.params;
        try {
            URL u = new URL(this.url);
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
        return this.request((Void[]) objs);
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
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // A null or empty body reports failure with a null response; any other body is decrypted
        // before it is delivered.
        if (TextUtils.isEmpty(respStr))
            callback.RequestBack(false, null);
        else {
            respStr = AppUtils.decrypt(respStr);
            callback.RequestBack(true, respStr);
        }
    }
}
