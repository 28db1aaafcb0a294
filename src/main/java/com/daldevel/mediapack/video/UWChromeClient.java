/*
 * Copies each page title the WebView reports into UWActivity's title text.
 */
package com.daldevel.mediapack.video;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

// =============================================================================
// 网页标题显示（UWActivity）
// =============================================================================
class UWChromeClient extends WebChromeClient {
	final UWActivity activity;

	UWChromeClient(UWActivity a) { this.activity = a; }

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// Later titles replace earlier ones; UWActivity sets titleText before it loads the page.
		activity.titleText.setText(title);
	}
}
