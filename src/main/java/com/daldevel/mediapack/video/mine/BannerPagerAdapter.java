/*
 * Feeds the banner ViewPager from HomeFragment's dotImages array, which holds one prebuilt
 * ImageView per banner picture. Pages are added to and removed from the pager as it asks, and no
 * views are created here.
 */
package com.daldevel.mediapack.video.mine;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class BannerPagerAdapter extends PagerAdapter {

	private final HomeFragment fragment;

	BannerPagerAdapter(HomeFragment fragment) {
		this.fragment = fragment;
	}

	// 条目的总数量
	@Override
	public int getCount() {
		// The count equals the number of banner views, so positions run from 0 to length - 1 and
		// the modulo in instantiateItem leaves them unchanged.
		return fragment.dotImages.length;
	}

	// 判断是否是同一个条目
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by the view itself, because instantiateItem returns the same ImageView
		// it added to the pager.
		return view == object;
	}

	// 抽屉(类似于ListView中getView)
	// container:Viewpager
	// position:当前条目所在的位置
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewPager viewPager = (ViewPager) container;
		viewPager.addView(fragment.dotImages[position % fragment.dotImages.length], 0);

		return fragment.dotImages[position % fragment.dotImages.length];
	}

	/**
	 * 移除条目(Adapter每次显示一个新的条目就会调用)
	 * 
	 * @param container
	 *            ViewPager
	 * @param position
	 *            当前条目的位置
	 * @param object
	 *            之前缓存的对象(instantiateItem时候的ImageView对象)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
