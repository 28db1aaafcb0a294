/*
 * Drives the banner's auto-scroll: each message moves the pager one page forward, wrapping to the
 * first, and queues the next message three seconds later.
 */
package com.daldevel.mediapack.video.mine;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {

	private final HomeFragment fragment;

	BannerHandler(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * With six banner images, page 5 advances to (5 + 1) % 6 = 0.
	 */
	@Override
	public void handleMessage(Message msg) {
		// 设置viewpager跳转当前位置的下一个
		fragment.bannerPager
				.setCurrentItem((fragment.bannerPager.getCurrentItem() + 1)
						% fragment.bannerImageIds.length);
		// The handler reposts to itself, so the loop runs until HomeFragment.onPause removes
		// message 0.
		fragment.bannerHandler.sendEmptyMessageDelayed(0, 3000);
	}
}
