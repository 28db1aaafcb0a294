/*
 * Sends the encoded parameter map as a form POST on a background thread and delivers the decrypted
 * reply to a RequestCallback on the main thread. The constructor encodes the map and can show a
 * loading dialog. request writes the body as a single "data" field and reads the reply only on
 * status 200. deliverResult dismisses the dialog and reports the outcome. An exception or a
 * non-200 status leaves the result null, which counts as failure.
 */
package com.daldevel.mediapack.video;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

public class ApiPostTask extends AsyncTask {
    final AppUtils host;
    String url = null;
    String data = null;

    RequestCallback callback;

    Dialog dialog;

    public ApiPostTask(AppUtils host, Context context, String url, HashMap paramsMap, boolean showDialog, RequestCallback callback) {
        this.host = host;
        this.url = url;
        this.data = AppUtils.encodeParams(paramsMap);
        this.callback = callback;
        if (showDialog)
            dialog = AppUtils.showLoadingDialog(context, "请稍候..", false);
    }

    protected String request(Void... argsv) {
        String response = null;
        try {
            URL u = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            // The whole encoded map travels as the value of one form field named "data".
            String param = "data=" + this.data;
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The length is counted in characters, so it matches the bytes written below only
            // while every character of param encodes to one byte.
            conn.setRequestProperty("Content-Length", String.valueOf(param.length()));
            // Output must be enabled before getOutputStream is called, or that call throws.
            conn.setDoOutput(true);
            OutputStream reqStm = conn.getOutputStream();
            reqStm.write(param.getBytes());

            // Reading the status code finishes sending the request and waits for the server's
            // reply.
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
        // Unlike ApiGetTask, the literal text "null" also counts as failure, so it is never passed
        // to decrypt.
        if (TextUtils.isEmpty(respStr) || respStr.equals("null"))
            callback.RequestBack(false, null);
        else {
            respStr = AppUtils.decrypt(respStr);
            callback.RequestBack(true, respStr);
        }
    }
}
