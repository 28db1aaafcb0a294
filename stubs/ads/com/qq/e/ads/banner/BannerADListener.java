// Stand-in for the GDT ad SDK (no registry serves it): what a banner reports to its listener.
package com.qq.e.ads.banner;

public interface BannerADListener {
	void onADReceiv();

	void onNoAD(int errorCode);
}
