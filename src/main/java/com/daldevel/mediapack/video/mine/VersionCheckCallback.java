/*
 * Parses the version-check reply. When it reports an update, it picks a local APK path and opens
 * the upgrade dialog; any other outcome, including a failed request or malformed JSON, shows the
 * same up-to-date toast.
 */
package com.daldevel.mediapack.video.mine;

import android.os.Environment;
import android.widget.Toast;

import com.daldevel.mediapack.video.RequestCallback;
import com.daldevel.mediapack.video.AppUtils;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckCallback implements RequestCallback {
    final MineFragment fragment;

    VersionCheckCallback(final MineFragment pFragment) {
        this.fragment = pFragment;
    }

    @Override
    public void RequestBack(final boolean pSuccess, final String pResponse) {
        if (pSuccess) {
            try {
                JSONObject response = new JSONObject(pResponse);

                // optInt returns 0 for a missing or non-numeric field, so only an explicit status
                // of 1 counts as an update.
                if (response.optInt("status") == 1) {
                    final int version = response.optInt("ver");
                    final String apkUrl = response.optString("url");
                    final int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                    // The name combines the reported version and the day of the year under the
                    // external storage root, e.g. version 42 on day 37 gives "42_37.apk". This
                    // runs before showUpgradeDialog because the dialog's listener reads apkFile.
                    this.fragment.apkFile = new File(Environment.getExternalStorageDirectory(), version + "_" + dayOfYear + ".apk");
                    this.fragment.showUpgradeDialog(apkUrl);
                } else {
                    AppUtils.showToast(this.fragment.getActivity(), "已是最新版本", Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                AppUtils.showToast(this.fragment.getActivity(), "已是最新版本", Toast.LENGTH_SHORT);
            }
        } else {
            AppUtils.showToast(this.fragment.getActivity(), "已是最新版本", Toast.LENGTH_SHORT);
        }
    }
}
