/*
 * Finishes a login from the backend's JSON answer. On status 1 it saves the user fields, registers
 * the user id for push and closes LoginActivity with RESULT_OK. Other statuses show the server's
 * info text, and network or parse failures show their own toast.
 */
package com.daldevel.mediapack.video;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCallback implements RequestCallback {
	final LoginActivity activity;

	LoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void RequestBack(boolean success, String response) {
		if (!success) {
			AppUtils.showToast(this.activity, "网络异常", Toast.LENGTH_SHORT);
			return;
		}
		try {
			JSONObject json = new JSONObject(response);
			if (json.optInt("status") == 1) {
				String id = json.optString("id");
				AppUtils.saveUserInfo(this.activity, id, json.optString("nick"), json.optString("weixin"), json.optString("mobile"),
						json.optString("userpic"), json.optString("tokenid"), json.optLong("vipdate"), json.optInt("days"), json.optInt("level"));
				// Push is registered under the user id; logout in UserSetActivity re-registers it
				// under "*".
				XGPushManager.registerPush(this.activity, id);
				this.activity.setResult(Activity.RESULT_OK);
				this.activity.finish();
			} else {
				AppUtils.showToast(this.activity, json.optString("info"), Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			AppUtils.showToast(this.activity, "数据异常", Toast.LENGTH_SHORT);
		}
	}
}
