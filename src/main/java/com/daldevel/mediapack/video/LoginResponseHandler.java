/*
 * Routes the WeChat authorization reply. Success hands the auth code to LoginActivity.login, while
 * a user cancel and any other error code each show their own toast.
 */
package com.daldevel.mediapack.video;

import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

class LoginResponseHandler implements WxResponseListener {
	final LoginActivity activity;

	LoginResponseHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResp resp) {
		int errCode = resp.errCode;
		if (errCode == BaseResp.ErrCode.ERR_OK) {
			// The cast holds because the request LoginActivity sent was a SendAuth.Req.
			this.activity.login(((SendAuth.Resp) resp).code);
		} else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			AppUtils.showToast(this.activity, "取消登录", Toast.LENGTH_SHORT);
		} else {
			AppUtils.showToast(this.activity, "授权失败", Toast.LENGTH_SHORT);
		}
	}
}
