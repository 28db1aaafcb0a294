/*
 * Downloads a URL into a target file on a background thread while a non-cancellable loading dialog
 * shows percentage progress. The constructor deletes any existing target, inflates the dialog and
 * shows it at once, so the task must be created on the UI thread. download copies the body in 1 KB
 * chunks and publishes a percentage after each chunk. updateProgress writes that percentage into
 * the dialog text when showProgress is set. showResult closes the dialog and calls the callback
 * with success only when download returned 1.
 */
package com.daldevel.mediapack.video;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class ApkDownloadTask extends AsyncTask {
    final AppUtils host;

    TextView progressText;

    Dialog loadingDialog;

    File target;
    String url = null;

    RequestCallback callback;

    boolean showProgress;

    @SuppressLint("InflateParams")
    public ApkDownloadTask(AppUtils host, Context context, String url, File target,
                           boolean showProgress, RequestCallback callback) {
        this.host = host;
        this.url = url;
        this.target = target;
        this.callback = callback;
        // With the old file removed first, a non-200 reply or a failure before the output stream
        // is opened leaves nothing at the target path.
        if (this.target.exists())
            this.target.delete();
        this.showProgress = showProgress;
        // Inflating with a null root is deliberate, because the view is placed in a dialog; the
        // SuppressLint annotation covers the lint warning this causes.
        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        LinearLayout dialogView = v.findViewById(R.id.dialog_view);
        ImageView animImage = v.findViewById(R.id.img);
        progressText = v.findViewById(R.id.tipTextView);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        animImage.startAnimation(animation);
        loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The dialog is shown in the constructor, not in onPreExecute, which is empty, so it
        // appears as soon as the task is created.
        loadingDialog.show();
    }

    protected Integer download(Void... argsv) {
        // The result is 0 for failure and 1 for success. It stays 0 on a non-200 status or any
        // exception.
        Integer success = 0;

        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(5000);
            int responseCode = conn.getResponseCode();

            if (responseCode == 200) {
                InputStream inputStream = conn.getInputStream();
                byte[] streamBuffer = new byte[1024];
                int bytesRead;
                OutputStream outputStream = new FileOutputStream(target);
                // getContentLength returns -1 when the server sends no length, and the totalLength
                // > 0 check then skips every progress update.
                long totalLength = conn.getContentLength();
                long soFar = 0;
                while ((bytesRead = inputStream.read(streamBuffer)) != -1) {
                    outputStream.write(streamBuffer, 0, bytesRead);
                    soFar += bytesRead;
                    if (progressText != null && totalLength > 0)
                        publishProgress(new Integer[]{(int) (((float) soFar / totalLength) * 100)});
                }
                outputStream.flush();
                outputStream.close();
                // Returns 1 only after the whole stream has been written, flushed and closed.
                return 1;
            }
        } catch (MalformedURLException | ProtocolException e) {
        } catch (IOException ignored) {
        }

        return success;
    }

    protected Object doInBackground(Object... objs) {
        return this.download((Void[]) objs);
    }

    protected void onCancelled() {
        super.onCancelled();
    }

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Object... values) {
        this.updateProgress((Integer[]) values);
    }

    protected void onPostExecute(Object respStr) {
        this.showResult((Integer) respStr);
    }

    protected void showResult(Integer respStr) {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        // The Integer is unboxed for the comparison. On success the callback receives the text
        // "1".
        if (respStr == 1)
            callback.RequestBack(true, respStr + "");
        else
            callback.RequestBack(false, null);
    }


    protected void updateProgress(Integer[] perProg) {
        super.onProgressUpdate(perProg);
        // When showProgress is false, the dialog keeps the text from its layout.
        if (showProgress) {
            String progMsg = "正在下载：" + perProg[0] + "%";
            progressText.setText(progMsg);
        }
    }
}
