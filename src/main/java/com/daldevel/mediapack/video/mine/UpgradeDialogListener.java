/*
 * Handles the two buttons of the upgrade dialog. The left button only closes it. The right button
 * installs the APK at the fragment's apkFile if a copy with a matching signer is already there;
 * otherwise it starts a download whose result goes to DownloadCallback. The same signer check runs
 * again after the download, so the installer only ever receives a file that passed it.
 */
package com.daldevel.mediapack.video.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.daldevel.mediapack.video.ApkDownloadTask;
import com.daldevel.mediapack.video.DialogButtonListener;
import com.daldevel.mediapack.video.AppUtils;

import java.io.File;
import java.util.Arrays;

class UpgradeDialogListener implements DialogButtonListener {
    final MineFragment fragment;
    private final String apkUrl;

    UpgradeDialogListener(final MineFragment pFragment, final String pApkUrl) {
        this.fragment = pFragment;
        this.apkUrl = pApkUrl;
    }

    @Override
    public void ButtonLeftListener(final Dialog pDialog) {
        // The isShowing guard skips dismiss on a dialog that is already closed.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void ButtonRightListener(final Dialog pDialog) {
        // A leftover file at this path that fails the signer check is deleted, so it is downloaded
        // again instead of installed. For example, a file with the same version-and-day name but a
        // different signer is removed and the download branch runs.
        if (this.fragment.apkFile.exists() && !hasSameSigner(this.fragment.getActivity(), this.fragment.apkFile)) {
            this.fragment.apkFile.delete();
        }
        if (this.fragment.apkFile.exists()) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(Uri.fromFile(this.fragment.apkFile), "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.fragment.getActivity().startActivity(installIntent);
        } else {
            // Downloads into the same apkFile; the listener is passed along so DownloadCallback
            // can reach the fragment through it.
            new ApkDownloadTask(new AppUtils(), this.fragment.getActivity(), this.apkUrl, this.fragment.apkFile, true, new DownloadCallback(this)).execute(new Void[0]);
        }
    }

    /**
     * Matches the check in DownloadCallback; the pre-download and post-download decisions only
     * agree if both stay the same.
     */
    private static boolean hasSameSigner(final Context pContext, final File pApk) {
        try {
            PackageManager pm = pContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(pApk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !pContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
