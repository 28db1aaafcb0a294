package com.daldevel.mediapack.video.mine;

import android.content.Context;
import android.os.Environment;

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

                if (response.optInt("status") == 1) {
                    final int version = response.optInt("ver");
                    final String apkUrl = response.optString("url");
                    final int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                    this.fragment.apkFile = new File(Environment.getExternalStorageDirectory(), new StringBuilder(String.valueOf(version)).append("_").append(dayOfYear).append(".apk").toString());
                    this.fragment.showUpgradeDialog(apkUrl);
                    return;
                } else {
                    AppUtils.showToast((Context) this.fragment.getActivity(), (CharSequence) "已是最新版本", 0);
                    return;
                }
            } catch (JSONException e) {
                AppUtils.showToast((Context) this.fragment.getActivity(), (CharSequence) "已是最新版本", 0);
                return;
            }
        } else {
            AppUtils.showToast((Context) this.fragment.getActivity(), (CharSequence) "已是最新版本", 0);
            return;
        }
    }
}
