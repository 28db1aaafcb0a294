// Stand-in for the GDT ad SDK (no registry serves it): a banner that shows a plain box with the
// word 广告 instead of a served ad. loadAD reports one ad to the listener.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
	private BannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(255, 204, 0));
		setTextColor(Color.BLACK);
		setMinHeight(100);
	}

	public void setADListener(BannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		setText("广告");
		if (listener != null) {
			listener.onADReceiv();
		}
	}

	public void destroy() {
		listener = null;
	}
}
