/*
 * Adds a watch-history entry each time a page finishes loading in VideoPageActivity, but only for
 * a logged-in user.
 */
package com.daldevel.mediapack.video;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

// =============================================================================
// 视频页面加载完成时记录观看历史（VideoPageActivity）
// =============================================================================
class VideoPageWebClient extends WebViewClient {
	final VideoPageActivity activity;

	VideoPageWebClient(VideoPageActivity a) { this.activity = a; }

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// With history false, the starting webUrl itself is skipped and only pages reached from it
		// are added; with history true, every finished page is added.
		if (activity.isLoggedIn() && (activity.history || !url.equals(activity.webUrl))) {
			AppUtils.addVideoHistory(activity, activity.user.userId, activity.webBean,
					view.getTitle(), url);
		}
	}
}
