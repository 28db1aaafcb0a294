/*
 * Handles the reply to a WeChat binding request. On a successful request it always toasts the
 * server's "info" text. On status 1 it saves the returned nick through saveWeixin and updates the
 * static binding label and hint on UserSetActivity. On status 2 it treats the login as expired and
 * closes the held activity. Toasts and label updates go through the static currentActivity and
 * static views, not the held activity.
 */
package com.daldevel.mediapack.video;

import android.view.View;
import android.widget.Toast;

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
                // The info text is shown for every status, including failures; optString gives an
                // empty string when the field is missing.
                AppUtils.showToast(UserSetActivity.currentActivity, info, Toast.LENGTH_SHORT);
                if (status == 1) {
                    String nick = json.optString("nick");
                    AppUtils.saveWeixin(UserSetActivity.currentActivity, nick);
                    UserSetActivity.bindWxNameText.setText("微信账号（" + nick + "）");
                    // Once an account is bound, the hint under the label is hidden.
                    UserSetActivity.bindWxHintText.setVisibility(View.GONE);
                } else if (status == 2) {
                    AppUtils.handleExpiredLogin(this.activity);
                    this.activity.finish();
                }
            } catch (JSONException ignored) {
                AppUtils.showToast(UserSetActivity.currentActivity, "数据异常", Toast.LENGTH_SHORT);
            }

        } else {
            AppUtils.showToast(UserSetActivity.currentActivity, "网络异常", Toast.LENGTH_SHORT);
        }

    }
}
