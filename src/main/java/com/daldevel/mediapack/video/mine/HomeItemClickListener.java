/*
 * Handles taps on banner images by index. Index 0 needs a logged-in user: without one it starts
 * LoginActivity for a result with request code 0. With one, it opens UWActivity on a URL whose
 * data parameter is the user id passed through AppUtils.encrypt and URL-encoded. Every other index
 * i opens VideoPageActivity from entry i - 1 of the AppUtils video arrays.
 */
package com.daldevel.mediapack.video.mine;

import android.content.Intent;
import android.view.View;

import com.daldevel.mediapack.video.AppUtils;
import com.daldevel.mediapack.video.LoginActivity;
import com.daldevel.mediapack.video.UWActivity;
import com.daldevel.mediapack.video.VideoPageActivity;
import com.daldevel.mediapack.video.model.VipCouponData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class HomeItemClickListener implements View.OnClickListener {

	private final HomeFragment fragment;
	private final int position;

	HomeItemClickListener(HomeFragment fragment, int i) {
		this.fragment = fragment;
		position = i;
	}

	@Override
	public void onClick(View view) {
		if (position == 0) {
			if (!fragment.isLoggedIn()) {
				Intent intent = new Intent(fragment.getActivity(),
						LoginActivity.class);
				fragment.getActivity().startActivityForResult(intent, 0);
			} else {
				// isLoggedIn has just refreshed fragment.user, so this is the current user's id.
				String userId = fragment.user.userId;
				try {
					String url = "http://sign.example/signs?data="
							+ URLEncoder.encode(AppUtils.encrypt(userId), "UTF-8");
					Intent intent = new Intent(fragment.getActivity(),
							UWActivity.class);
					intent.putExtra("url", url);
					fragment.getActivity().startActivity(intent);
				} catch (UnsupportedEncodingException e) {
				}
			}

		} else {
			Intent intent = new Intent(fragment.getActivity(),
					VideoPageActivity.class);
			// The banner index shifts down by one into the AppUtils arrays, so banner 3 uses
			// videoUrls[2]. With six banner images, these arrays need at least five entries.
			intent.putExtra("weburl", AppUtils.videoUrls[position - 1]);
			// The bean is filled from differently named arrays: id from videoTypes, url from
			// videoNames and content from videoIcons.
			VipCouponData beanItem = new VipCouponData();
			beanItem.id = AppUtils.videoTypes[position - 1];
			beanItem.url = AppUtils.videoNames[position - 1];
			beanItem.content = AppUtils.videoIcons[position - 1];
			intent.putExtra("webbean", beanItem);
			intent.putExtra("history", true);
			fragment.getActivity().startActivity(intent);
		}
	}
}
