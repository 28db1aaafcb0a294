/*
 * Web client for FindFragment that ends the loading state and routes later navigation. Once a page
 * has finished, each URL the page tries to load opens in UWActivity instead of this WebView. It
 * writes directly to the fragment's pageFinished, webSettings, loadingImage and titleText.
 */
package com.daldevel.mediapack.video.mine;

import android.content.Intent;
import android.view.View;

import com.daldevel.mediapack.video.UWActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class FindWebViewClient extends WebViewClient {

	private final FindFragment fragment;

	FindWebViewClient(FindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// This is set first, so any navigation from here on is sent to UWActivity.
		fragment.pageFinished = true;
		// This undoes the image block set in FindFragment.onCreateView, and automatic image
		// loading is switched on too if it was off.
		fragment.webSettings.setBlockNetworkImage(false);
		if (!fragment.webSettings.getLoadsImagesAutomatically()) {
			fragment.webSettings.setLoadsImagesAutomatically(true);
		}
		super.onPageFinished(view, url);

		fragment.loadingImage.clearAnimation();
		fragment.loadingImage.setVisibility(View.GONE);
		fragment.titleText.setText("发现");
	}

	@Override
	public void onReceivedSslError(WebView webView, SslErrorHandler handler,
			SslError error) {
		// Any certificate error cancels the request rather than letting it proceed.
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Before the first finish, URLs such as redirects load here through the base class. After
		// it, returning true keeps this WebView from loading the URL itself.
		if (fragment.pageFinished) {
			Intent intent = new Intent(fragment.getActivity(), UWActivity.class);
			intent.putExtra("url", url);
			fragment.getActivity().startActivity(intent);
			return true;
		} else {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
