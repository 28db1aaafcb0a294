/*
 * Click handler that HomeFragment.loadRecommend attaches to the fourth recommendation card (array
 * index 3); it starts UWActivity with "url" and "adid" extras.
 */
package com.daldevel.mediapack.video.mine;

import android.content.Intent;
import android.view.View;

import com.daldevel.mediapack.video.UWActivity;

class FourthAdClickListener implements View.OnClickListener {

	private final HomeFragment fragment;
	private final String url;
	/**
	 * When the JSON entry has no id field, optInt supplies 0, so "0" is sent.
	 */
	private final int adId;

	FourthAdClickListener(HomeFragment fragment, String url, int adId) {
		this.fragment = fragment;
		this.url = url;
		this.adId = adId;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.getActivity(), UWActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("adid", String.valueOf(adId));
		fragment.getActivity().startActivity(intent);
	}
}
