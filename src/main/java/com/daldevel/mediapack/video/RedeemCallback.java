/*
 * Handles the reply to a redeem code. Status 1 saves the new VIP deadline and remaining days and
 * shows the server's message. Status 2 runs the expired-login handling and closes
 * RedeemCodeActivity, and any other status shows the server's info.
 */
package com.daldevel.mediapack.video;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class RedeemCallback implements RequestCallback {
	final RedeemCodeActivity activity;

	RedeemCallback(RedeemCodeActivity activity) {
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
			// A missing status reads as 0 and falls to the last branch.
			int status = json.optInt("status");
			if (status == 1) {
				AppUtils.saveVipDate(this.activity, json.optLong("vip_deadline"), json.optInt("last_day"));
				AppUtils.showToast(this.activity, json.optString("info"), Toast.LENGTH_SHORT);
			} else if (status == 2) {
				AppUtils.handleExpiredLogin(this.activity);
				this.activity.finish();
			} else {
				AppUtils.showToast(this.activity, json.optString("info"), Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			AppUtils.showToast(this.activity, "数据异常", Toast.LENGTH_SHORT);
		}
	}
}
