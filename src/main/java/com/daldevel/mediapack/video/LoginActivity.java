/*
 * Starts a WeChat login. The back button closes the page, and the WeChat button asks the WeChat
 * app for an authorization code. LoginResponseHandler passes that code to login, which posts it to
 * the backend, and LoginCallback finishes the login.
 */
package com.daldevel.mediapack.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class LoginActivity extends Activity implements View.OnClickListener {
	// The WeChat app id, used by LoginActivity, UserSetActivity and WXEntryActivity.
	public static final String APP_ID = "YOUR_WX_APP_ID";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The API object is registered under the app id before any request goes through it.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		findViewById(R.id.login_back).setOnClickListener(this);
		findViewById(R.id.login_wx).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.login_wx:
			// Without the WeChat app no request is sent; the user only sees an alert.
			if (!api.isWXAppInstalled()) {
				AppUtils.showWxAlertDialog(this, "提示", "您还没有安装微信，请先安装微信客户端");
				return;
			}
			SendAuth.Req req = new SendAuth.Req();
			// snsapi_userinfo asks for the user's profile. The state login tells this request
			// apart from the one UserSetActivity sends with state bind.
			req.scope = "snsapi_userinfo";
			req.state = "login";
			AppUtils.sendWxRequest(api, req, new LoginResponseHandler(this));
			break;
		}
	}

	/**
	 * code is the authorization code from the WeChat reply; LoginCallback handles the backend's
	 * answer.
	 */
	public void login(String code) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		new ApiPostTask(new AppUtils(), this, "http://www.media-backend.example/api/user/login", params, true, new LoginCallback(this)).execute(new Void[0]);
	}
}
