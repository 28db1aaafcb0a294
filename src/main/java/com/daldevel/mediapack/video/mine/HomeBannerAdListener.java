/*
 * Shows the home fragment's ad container once the banner SDK delivers an ad and hides it when none
 * comes, so an empty container never takes up room.
 */
package com.daldevel.mediapack.video.mine;

import android.view.View;

import com.qq.e.ads.banner.BannerADListener;

// =============================================================================
// 首页广告条回调
// =============================================================================
class HomeBannerAdListener implements BannerADListener {
	final HomeFragment fragment;

	HomeBannerAdListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onADReceiv() {
		fragment.adContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * No ad: the empty container is hidden so it takes no room.
	 */
	@Override
	public void onNoAD(int errorCode) {
		fragment.adContainer.setVisibility(View.GONE);
	}
}
