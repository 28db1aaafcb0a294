package com.daldevel.mediapack.video;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class NickFetchCallback implements RequestCallback {
    final UserSetActivity activity;

    NickFetchCallback(UserSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void RequestBack(boolean success, String response) {
        if (success) {
            try {
                JSONObject json = new JSONObject(response);
                int status = json.optInt("status");
                String info = json.optString("info");
                AppUtils.showToast(UserSetActivity.currentActivity, (CharSequence) (info + ""), 0);
                if (status == 1) {
                    String nick = json.optString("nick");
                    AppUtils.saveWeixin(UserSetActivity.currentActivity, nick);
                    UserSetActivity.bindWxNameText.setText("微信账号（" + nick + "）");
                    UserSetActivity.bindWxHintText.setVisibility(View.GONE);
                } else if (status == 2) {
                    AppUtils.handleExpiredLogin(this.activity);
                    this.activity.finish();
                }
            } catch (JSONException ignored) {
                AppUtils.showToast(UserSetActivity.currentActivity, (CharSequence) "数据异常", 0);
            }

        } else {
            AppUtils.showToast(UserSetActivity.currentActivity, (CharSequence) "网络异常", 0);
        }

    }
}
