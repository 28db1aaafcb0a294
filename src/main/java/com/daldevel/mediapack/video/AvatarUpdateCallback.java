package com.daldevel.mediapack.video;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarUpdateCallback implements RequestCallback {
    final UserSetActivity activity;
    private final Bitmap bitmap;

    AvatarUpdateCallback(UserSetActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void RequestBack(boolean success, String response) {
        if (success) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.optInt("status") == 1) {
                    AppUtils.showToast(this.activity, (CharSequence) "头像更改完成", 0);
                    String headpic = json.optString("headpic");
                    AppUtils.saveUserPic(this.activity, headpic);
                    this.activity.userImage.setBackgroundDrawable(new BitmapDrawable(this.bitmap));
                } else if (json.optInt("status") == 2) {
                    AppUtils.handleExpiredLogin(this.activity);
                    this.activity.finish();
                } else {
                    AppUtils.showToast(this.activity, (CharSequence) "数据异常", 0);
                }
            } catch (JSONException ignored) {
                AppUtils.showToast(this.activity, (CharSequence) "数据异常", 0);
            }
        } else {
            AppUtils.showToast(this.activity, (CharSequence) "网络异常", 0);
        }
    }
}
