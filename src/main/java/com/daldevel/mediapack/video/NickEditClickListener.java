/*
 * Checks the nickname typed into the dialog and sends it, together with the stored login token, in
 * an ApiGetTask that shows a loading dialog. NickUpdateCallback applies the server's reply. The
 * input dialog closes right after the request starts, without waiting for the reply.
 */
package com.daldevel.mediapack.video;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.daldevel.mediapack.video.model.UserInfo;

import java.util.HashMap;

class NickEditClickListener implements View.OnClickListener {
    final UserSetActivity activity;
    private final Dialog dialog;
    private final EditText input;

    NickEditClickListener(UserSetActivity activity, EditText input, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String nick = this.input.getText().toString();
        // The non-short-circuit | evaluates both tests, which does not change the result. The
        // length counts UTF-16 chars, so "abc" (3) and a 17-character name are rejected and "abcd"
        // is accepted. On rejection the dialog stays open.
        if (nick.length() < 4 | nick.length() > 16) {
            AppUtils.showToast(this.activity, "昵称长度4-16位，请重新输入", Toast.LENGTH_SHORT);
            return;
        }
        // The token comes from locally stored user info and is sent with the new nick.
        UserInfo info = AppUtils.getUserInfo(this.activity);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", info.token);
        map.put("nick", nick);
        new ApiGetTask(new AppUtils(), this.activity, "http://www.videoapp.example/api/user/nick?data=", map, true, new NickUpdateCallback(this, nick)).execute(new Void[0]);
        this.dialog.dismiss();
    }
}
