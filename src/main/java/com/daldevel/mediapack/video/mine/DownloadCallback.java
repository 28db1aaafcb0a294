/*
 * Handles the result of the APK download. The file is kept only if it declares this app's package
 * and has the same signatures as the installed app; only then does the system package installer
 * open on it, and otherwise a toast is shown. The target file comes through the upgrade listener's
 * fragment, whose apkFile was chosen by VersionCheckCallback.
 */
package com.daldevel.mediapack.video.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.daldevel.mediapack.video.RequestCallback;
import com.daldevel.mediapack.video.AppUtils;

import java.io.File;
import java.util.Arrays;

class DownloadCallback implements RequestCallback {
    final UpgradeDialogListener dialogListener;

    DownloadCallback(final UpgradeDialogListener pDialogListener) {
        this.dialogListener = pDialogListener;
    }

    @Override
    public void RequestBack(final boolean pSuccess, final String pResponse) {
        // A file that fails the signer check is deleted first, so the next check finds it absent
        // and falls through to the toast. A failed download ends in that same toast.
        if (pSuccess && this.dialogListener.fragment.apkFile.exists()
                && !hasSameSigner(this.dialogListener.fragment.getActivity(), this.dialogListener.fragment.apkFile)) {
            this.dialogListener.fragment.apkFile.delete();
        }
        if (pSuccess && this.dialogListener.fragment.apkFile.exists()) {
            final Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(Uri.fromFile(this.dialogListener.fragment.apkFile), "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.dialogListener.fragment.getActivity().startActivity(installIntent);
        } else {
            AppUtils.showToast(this.dialogListener.fragment.getActivity(), "已是最新版本", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns true only when the archive parses, has at least one signature, names this app's
     * package, and its signature array equals the installed one element by element, in order. A
     * NameNotFoundException from the installed lookup gives false.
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
