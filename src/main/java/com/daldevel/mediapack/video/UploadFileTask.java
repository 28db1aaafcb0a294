/*
 * Uploads one file and an encrypted token as a multipart/form-data POST on a background thread. A
 * loading dialog is always shown from the constructor. upload writes the file part, then the token
 * part, then the closing boundary, and reads the reply only on status 200. deliverResult dismisses
 * the dialog, treats an empty or "null" body as failure and decrypts any other body. With a null
 * file no request is sent, so the callback reports failure.
 */
package com.daldevel.mediapack.video;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class UploadFileTask extends AsyncTask {
    final AppUtils host;
    String url = null;
    String token = null;

    File file;

    RequestCallback callback;

    Dialog dialog;

    public UploadFileTask(AppUtils host, Context context, String url, String token, File file, RequestCallback callback) {
        this.host = host;
        this.url = url;
        // The token is encrypted once, here, and later written as the plain value of the "token"
        // field.
        this.token = AppUtils.encrypt(token);
        this.file = file;
        this.callback = callback;
        dialog = AppUtils.showLoadingDialog(context, "请稍候..", false);
    }

    /**
     * Applies to both connect and read, at 20 s, since the body can be a whole file.
     */
    private static final int TIMEOUT = 20000;

    protected String upload(Void... argsv) {
        String response = null;
        // A new random boundary is used for each call; it must not occur inside the file bytes,
        // and a UUID makes that unlikely.
        String BOUNDARY = UUID.randomUUID().toString();
        try {
            URL u = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setReadTimeout(TIMEOUT);
            conn.setConnectTimeout(TIMEOUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("connection", "keep-alive");
            // The header names the boundary without dashes; each delimiter line in the body adds
            // the leading "--".
            conn.setRequestProperty("Content-Type", "multipart/form-data" + ";" + "boundary=" + BOUNDARY);
            // With a null file nothing is written and no status is read, so the response stays
            // null.
            if (this.file != null) {
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                StringBuffer sb = new StringBuffer();
                sb.append("--");
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + this.file.getName() + "\"" + "\r\n");
                sb.append("Content-Type: application/octet-stream; charset=" + "utf-8" + "\r\n");
                sb.append("\r\n");
                dos.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                byte[] bytes = new byte[1024];
                int len = 0;
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
                is.close();
                // This CRLF ends the file data before the next boundary line.
                dos.write("\r\n".getBytes());

                // The token part comes before the closing boundary
                dos.writeBytes("--" + BOUNDARY + "\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"token\"" + "\r\n");
                dos.writeBytes("\r\n");
                // writeBytes keeps only the low eight bits of each char, so the encrypted token
                // must be single-byte text.
                dos.writeBytes(this.token + "\r\n");
                // The closing delimiter adds a trailing "--" after the boundary to end the
                // multipart body.
                byte[] end_data = ("--" + BOUNDARY + "--" + "\r\n").getBytes();
                dos.write(end_data);

                dos.flush();

                // Reading the status code completes the request and waits for the server's reply.
                int res = conn.getResponseCode();

                if (res == 200) {
                    response = AppUtils.readStreamToString(conn.getInputStream());
                }
            }
        } catch (MalformedURLException e) {
        } catch (IOException ignored) {
        }

        return response;
    }

    protected Object doInBackground(Object... objs) {
        return this.upload((Void[]) objs);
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
        // The literal text "null" is treated like an empty body, so it is never passed to decrypt.
        if (TextUtils.isEmpty(respStr) || respStr.equals("null"))
            callback.RequestBack(false, null);
        else {
            respStr = AppUtils.decrypt(respStr);
            callback.RequestBack(true, respStr);
        }
    }
}
