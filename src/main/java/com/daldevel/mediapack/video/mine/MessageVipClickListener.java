/*
 * VIP button handler for the messages tab; it opens the same AppUtils VIP dialog as the home tab,
 * using the fragment's activity at the moment of the click.
 */
package com.daldevel.mediapack.video.mine;

import android.view.View;

import com.daldevel.mediapack.video.AppUtils;

class MessageVipClickListener implements View.OnClickListener {

	private final MessageFragment fragment;

	MessageVipClickListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AppUtils.showHomeVipDialog(fragment.getActivity());
	}
}
