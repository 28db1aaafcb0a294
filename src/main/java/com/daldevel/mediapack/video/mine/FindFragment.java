/*
 * Shows the page from AppUtils.getFindUrl in an X5 WebView, with a spinning loading image and a
 * loading title until it finishes. FindWebViewClient and FindWebChromeClient get this fragment and
 * work through its package-visible fields. The web client sets pageFinished, unblocks images and
 * hides the loader when the page is done. onCreateView must run before those callbacks fire,
 * because they use the webSettings, loadingImage and titleText it sets up.
 */
package com.daldevel.mediapack.video.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.mediapack.video.AppUtils;
import com.daldevel.mediapack.video.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebSettings.PluginState;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

public class FindFragment extends Fragment {

	WebView webView;

	WebSettings webSettings;

	/**
	 * FindWebViewClient sets this to true when a page finishes; after that, each URL the page
	 * tries to load opens in UWActivity instead.
	 */
	boolean pageFinished = false;

	String url = "";

	TextView titleText;

	ImageView loadingImage;
	Animation loadingAnimation;

	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.webview_layout, container, false);

		titleText = (TextView) view.findViewById(R.id.findtitle);
		webView = (WebView) view.findViewById(R.id.web);
		loadingImage = (ImageView) view.findViewById(R.id.loading_img);

		loadingImage.setVisibility(View.VISIBLE);

		webSettings = webView.getSettings();

		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		// 页面合适屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		// 缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 5.1; vivo X6D Build/LMY47I) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/39.0.0.0 Mobile Safari/537.36");
		webSettings.setPluginState(PluginState.ON);
		// Network images stay blocked until FindWebViewClient.onPageFinished turns them back on.
		webSettings.setBlockNetworkImage(true);

		// This is reset on every new view, so URL loads before the first finish stay inside this
		// WebView.
		pageFinished = false;

		titleText.setText("正在加载...");

		loadingAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.loading_animation);
		loadingImage.startAnimation(loadingAnimation);

		url = AppUtils.getFindUrl(getActivity());

		webView.setWebViewClient(new FindWebViewClient(this));
		webView.setWebChromeClient(new FindWebChromeClient(this));
		webView.loadUrl(url);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cache and history are cleared before destroy(), because the WebView can't be used
		// after it; the next onCreateView inflates a new one.
		webView.clearCache(true);
		webView.clearHistory();
		webView.removeAllViews();
		webView.destroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Fragment state is not saved.
	}

	@Override
	public void onPause() {
		super.onPause();

		// The loader is hidden on pause even if the page is unfinished, and onResume doesn't
		// restart it.
		webView.clearCache(true);
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
		// This pairs with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("FindFragment");
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("FindFragment");
	}

}
