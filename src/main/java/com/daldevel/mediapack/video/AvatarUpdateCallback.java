/*
 * Handles the server's reply to an avatar upload for UserSetActivity. If the request succeeded,
 * the JSON status decides the path. On 1 it shows a toast, stores the returned headpic value and
 * shows the uploaded bitmap in userImage. On 2 it treats the login as expired and closes the
 * activity. Any other status, a parse error or a failed request shows an error toast.
 */
package com.daldevel.mediapack.video;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarUpdateCallback implements RequestCallback {
    final UserSetActivity activity;
    /**
     * The bitmap is kept from before the upload, so the view can show the new picture without
     * fetching it again.
     */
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
                // optInt returns 0 when "status" is missing, so such a reply falls through to the
                // error toast.
                if (json.optInt("status") == 1) {
                    AppUtils.showToast(this.activity, "头像更改完成", Toast.LENGTH_SHORT);
                    String headpic = json.optString("headpic");
                    AppUtils.saveUserPic(this.activity, headpic);
                    this.activity.userImage.setBackgroundDrawable(new BitmapDrawable(this.bitmap));
                } else if (json.optInt("status") == 2) {
                    AppUtils.handleExpiredLogin(this.activity);
                    this.activity.finish();
                } else {
                    AppUtils.showToast(this.activity, "数据异常", Toast.LENGTH_SHORT);
                }
            } catch (JSONException ignored) {
                AppUtils.showToast(this.activity, "数据异常", Toast.LENGTH_SHORT);
            }
        } else {
            AppUtils.showToast(this.activity, "网络异常", Toast.LENGTH_SHORT);
        }
    }
}
