/*
 * onCreate must create the IWXAPI before any intent can be handled. The launch intent and every
 * later intent sent to a running instance both go through handleIntent, which calls onReq or
 * onResp.
 */
package com.daldevel.mediapack.video.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daldevel.mediapack.video.AppUtils;
import com.daldevel.mediapack.video.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

// The activity WeChat opens with its answer; it passes the answer to the handler that
// AppUtils.sendWxRequest stored, and AppUtils.handleWxResponse finishes it.
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, LoginActivity.APP_ID, true);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// After this, getIntent returns the newest answer and not the one the activity was
		// launched with.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Requests that come from WeChat are ignored; only responses are acted on.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		AppUtils.handleWxResponse(resp, this);
	}
}
