/*
 * In-app web page. It loads the url extra in the com.tencent.smtt WebView with JavaScript enabled,
 * and UWChromeClient shows each page's title.
 */
package com.daldevel.mediapack.video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页（url）
 */
public class UWActivity extends Activity {

	TextView titleText;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uw);
		titleText = (TextView) findViewById(R.id.title_uw);
		webView = (WebView) findViewById(R.id.webview_uw);
		findViewById(R.id.back_uw).setOnClickListener(new PageBackClickListener(this));

		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		// UWChromeClient writes into titleText, so the view is looked up before this client is
		// set.
		webView.setWebChromeClient(new UWChromeClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, so its resources go with the page.
		webView.destroy();
		super.onDestroy();
	}
}
