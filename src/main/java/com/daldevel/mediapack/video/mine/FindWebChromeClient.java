/*
 * Chrome client attached by FindFragment; both overrides pass straight to the X5 WebChromeClient
 * base for full-screen custom views and file choosers.
 */
package com.daldevel.mediapack.video.mine;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient.CustomViewCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient.FileChooserParams;
import com.tencent.smtt.sdk.WebView;

class FindWebChromeClient extends WebChromeClient {

	private final FindFragment fragment;

	FindWebChromeClient(FindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Full-screen views, such as video, are left entirely to the base class.
		super.onShowCustomView(view, callback);
	}

	@Override
	public boolean onShowFileChooser(WebView webView,
			ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		// The base result is returned unchanged, so whether a chooser opens depends only on the
		// base class.
		return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
	}

}
