/*
 * Keeps the banner's dot indicator in step with the pager by asking HomeFragment to mark the dot
 * for each newly selected page.
 */
package com.daldevel.mediapack.video.mine;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class BannerPageChangeListener implements OnPageChangeListener {

	private final HomeFragment fragment;

	BannerPageChangeListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Scroll state and offsets are not needed for the dots, so these callbacks do nothing.
	 */
	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// 告诉ViewPager指示器的位置
		fragment.updateDots();
	}

}
