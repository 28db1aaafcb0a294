/*
 * Opens the AppUtils VIP dialog on the home tab's activity when the VIP button is tapped;
 * HomeFragment shows that button only to logged-in users.
 */
package com.daldevel.mediapack.video.mine;

import android.view.View;

import com.daldevel.mediapack.video.AppUtils;

class HomeVipClickListener implements View.OnClickListener {

	private final HomeFragment fragment;

	HomeVipClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AppUtils.showHomeVipDialog(fragment.getActivity());
	}
}
