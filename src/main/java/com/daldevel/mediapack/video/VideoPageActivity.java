package com.daldevel.mediapack.video;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.daldevel.mediapack.video.model.UserInfo;
import com.daldevel.mediapack.video.model.VipCouponData;
import com.tencent.smtt.sdk.WebView;

/**
 * 视频网站页面（weburl, webbean, history）
 */
public class VideoPageActivity extends Activity {

	/**
	 * Not null once onCreate runs; isLoggedIn and the history record both read it.
	 */
	UserInfo user;
	String webUrl;
	VipCouponData webBean;
	/**
	 * True: the first page is recorded too; false: only pages other than webUrl.
	 */
	boolean history;
	WebView webView;
	/**
	 * Only what == 0 is used; onResume queues it and onPause removes it.
	 */
	Handler playTimeHandler = new PlayTimeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videopage);
		user = AppUtils.getUserInfo(this);
		webUrl = getIntent().getStringExtra("weburl");
		webBean = (VipCouponData) getIntent().getSerializableExtra("webbean");
		history = getIntent().getBooleanExtra("history", false);

		// webbean.url holds the site name (see VipCouponData's use in AppUtils.loadVideoSites).
		((TextView) findViewById(R.id.title_videopage)).setText(webBean.url);
		findViewById(R.id.back_videopage).setOnClickListener(new PageBackClickListener(this));

		webView = (WebView) findViewById(R.id.webview_videopage);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new VideoPageWebClient(this));
		webView.loadUrl(webUrl);
	}

	boolean isLoggedIn() {
		return !TextUtils.isEmpty(user.token);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tasks 8 and 9: a logged-in user's play time grows by 2 (minutes) every 2 minutes here.
		if (isLoggedIn()) {
			// Queued again on every resume, so time counts only while the page is in front.
			playTimeHandler.sendEmptyMessageDelayed(0, PlayTimeHandler.TICK);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops the pending tick, so time spent paused or in the background is never counted.
		playTimeHandler.removeMessages(0);
	}

	@Override
	protected void onDestroy() {
		// Destroyed before super.onDestroy, while the activity still owns the view.
		webView.destroy();
		super.onDestroy();
	}
}
