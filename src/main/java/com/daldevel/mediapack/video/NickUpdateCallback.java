/*
 * Handles the server's reply to the nickname change that NickEditClickListener starts, reaching
 * the activity through that parent. On a successful request it toasts the "info" text. On status 1
 * it stores the nick and updates the label. On status 2 it treats the login as expired and closes
 * the activity. A parse error or failed request shows an error toast.
 */
package com.daldevel.mediapack.video;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class NickUpdateCallback implements RequestCallback {
    final NickEditClickListener parent;
    private final String nick;

    NickUpdateCallback(NickEditClickListener parent, String nick) {
        this.parent = parent;
        this.nick = nick;
    }

    @Override
    public void RequestBack(boolean success, String response) {
        if (success) {
            try {
                JSONObject json = new JSONObject(response);
                int status = json.optInt("status");
                String info = json.optString("info");
                AppUtils.showToast(this.parent.activity, info, Toast.LENGTH_SHORT);
                if (status == 1) {
                    // The value saved is the nick typed by the user and given at construction; the
                    // reply is not read for a nick.
                    AppUtils.saveNick(this.parent.activity, this.nick);
                    this.parent.activity.nickNameText.setText("昵称（" + this.nick + "）");
                } else if (status == 2) {
                    AppUtils.handleExpiredLogin(this.parent.activity);
                    this.parent.activity.finish();
                }
            } catch (JSONException ignored) {
                AppUtils.showToast(this.parent.activity, "数据异常", Toast.LENGTH_SHORT);
            }
        } else {
            AppUtils.showToast(this.parent.activity, "网络异常", Toast.LENGTH_SHORT);
        }
    }
}
