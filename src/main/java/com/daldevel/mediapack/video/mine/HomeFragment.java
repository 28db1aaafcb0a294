/*
 * Builds the home tab: an auto-advancing image banner with dots, a grid of video sites, up to four
 * recommendation cards parsed from stored JSON, and an ad banner. onCreateView finds every view,
 * then calls setupBanner, setupGrid and loadRecommend in that order. The banner, pager and click
 * helper classes in this package hold this fragment and read its package-visible fields directly.
 * Auto-scroll runs only between onResume, which posts the first message, and onPause, which
 * removes it. onResume also shows the VIP button only to a logged-in user.
 */
package com.daldevel.mediapack.video.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldevel.mediapack.video.AppUtils;
import com.daldevel.mediapack.video.R;
import com.daldevel.mediapack.video.VideoPageActivity;
import com.daldevel.mediapack.video.adapter.HomeVideoWebAdapter;
import com.daldevel.mediapack.video.model.UserInfo;
import com.daldevel.mediapack.video.model.VipCouponData;
import com.daldevel.mediapack.video.view.MyGridView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	/**
	 * BannerHandler, BannerPagerAdapter and updateDots read this pager, so it must be found before
	 * setupBanner runs.
	 */
	ViewPager bannerPager;
	MyGridView gridView;

	/**
	 * This is kept so that onItemClick can look up the tapped site by its position.
	 */
	HomeVideoWebAdapter gridAdapter;

	private ImageView vipButton;

	// 广告条的顶部导航条
	ImageView[] dotImages;
	/**
	 * This holds one small dot view per banner image, and updateDots enables only the dot for the
	 * current page.
	 */
	private LinearLayout dotLayout;
	/**
	 * The banner's image resources; their count of 6 sets the number of pages, the number of dots
	 * and BannerHandler's wrap point.
	 */
	int[] bannerImageIds = { R.drawable.a, R.drawable.b, R.drawable.c,
			R.drawable.d, R.drawable.e, R.drawable.f };

	/**
	 * Parent of the four recommendation cards; it is hidden when no recommendation data is stored.
	 */
	private LinearLayout recommendContainer;

	private LinearLayout recommendLayout1;
	private LinearLayout recommendLayout2;
	private LinearLayout recommendLayout3;
	private LinearLayout recommendLayout4;

	private TextView recommendTitle1;
	private TextView recommendTitle2;
	private TextView recommendTitle3;
	private TextView recommendTitle4;

	private TextView recommendDes1;
	private TextView recommendDes2;
	private TextView recommendDes3;
	private TextView recommendDes4;

	private ImageView recommendImage1;
	private ImageView recommendImage2;
	private ImageView recommendImage3;
	private ImageView recommendImage4;

	/**
	 * Every isLoggedIn call overwrites this; HomeItemClickListener reads userId from it just after
	 * calling isLoggedIn.
	 */
	UserInfo user = null;

	/**
	 * The handler is created with the fragment, so it survives when the view is made again; its
	 * message 0 is the auto-scroll tick.
	 */
	@SuppressLint("HandlerLeak")
	Handler bannerHandler = new BannerHandler(this);

	/**
	 * addDots needs dotLayout, and dotImages must be filled before the adapter is set because
	 * getCount reads it. updateDots runs last so that dot 0 starts enabled. Each image gets a
	 * HomeItemClickListener with its index.
	 */
	private void setupBanner() {
		addDots();

		dotImages = new ImageView[bannerImageIds.length];
		for (int i = 0; i < dotImages.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			dotImages[i] = imageView;
			imageView.setBackgroundResource(bannerImageIds[i]);

			// 设置每个图片的点击事件
			imageView.setOnClickListener(new HomeItemClickListener(this, i));
		}
		// 给viewPager设置数据
		BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(this);
		bannerPager.setAdapter(pagerAdapter);
		bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this));
		bannerPager.setCurrentItem(0);
		// 为每一个Dot添加选中的位置
		updateDots();
	}

	/**
	 * 为每一个GridItem设置点击事件
	 */
	private void setupGrid() {
		// The grid items come from AppUtils.loadVideoSites, and onItemClick reads them back
		// through gridAdapter.
		VipCouponData[] gridItemBeans = AppUtils.loadVideoSites(getActivity());
		gridAdapter = new HomeVideoWebAdapter(getActivity(), gridItemBeans);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * A user counts as logged in when the stored token is non-empty; a null or "" token means
	 * logged out. Each call reads the user again and stores it in the user field.
	 */
	final boolean isLoggedIn() {
		user = AppUtils.getUserInfo(getActivity());
		return !TextUtils.isEmpty(user.token);
	}

	/**
	 * Expects JSON shaped like {"data":[...]}, with title, des, img, id and url in each entry.
	 * Only indexes 0 to 3 fill a card; later entries are read but match no case, and null entries
	 * leave their card untouched.
	 */
	private void loadRecommend() {
		String adString = AppUtils.getTjData(getActivity());

		// Both an empty string and the literal text "null" mean there is no data, and the whole
		// section is hidden.
		if (TextUtils.isEmpty(adString) || adString.equals("null")) {
			recommendContainer.setVisibility(View.GONE);
			return;
		}

		// The section is made visible before parsing, so malformed JSON or an empty data array
		// leaves it showing whatever the layout holds.
		recommendContainer.setVisibility(View.VISIBLE);

		try {
			JSONObject root = new JSONObject(adString);
			JSONArray adArray = root.optJSONArray("data");
			if (adArray == null || adArray.length() <= 0) return;

			for (int i = 0, count = adArray.length(); i < count; i++) {
				JSONObject ad = adArray.optJSONObject(i);
				if (ad == null) continue;

				// For missing keys, optString returns "" and optInt returns 0.
				String title = ad.optString("title");
				String des = ad.optString("des");
				String img = ad.optString("img");
				int adid = ad.optInt("id");
				String url = ad.optString("url");

				// The array index picks the card. For example, a three-entry array fills cards 1
				// to 3, leaves card 4's views as laid out and sets no listener on it.
				switch (i) {
				case 0:
					recommendTitle1.setText(title);
					recommendDes1.setText(des);
					Glide.with(getActivity())
							.load(img)
							.centerCrop()
							.placeholder(R.drawable.loading_img)
							.into(recommendImage1);
					recommendLayout1.setOnClickListener(new FirstAdClickListener(
							this, url, adid));
					break;

				case 1:
					recommendTitle2.setText(title);
					recommendDes2.setText(des);
					Glide.with(getActivity())
							.load(img)
							.centerCrop()
							.placeholder(R.drawable.loading_img)
							.into(recommendImage2);
					recommendLayout2.setOnClickListener(new SecondAdClickListener(
							this, url, adid));
					break;

				case 2:
					recommendTitle3.setText(title);
					recommendDes3.setText(des);
					Glide.with(getActivity())
							.load(img)
							.centerCrop()
							.placeholder(R.drawable.loading_img)
							.into(recommendImage3);
					recommendLayout3.setOnClickListener(new ThirdAdClickListener(
							this, url, adid));
					break;

				case 3:
					recommendTitle4.setText(title);
					recommendDes4.setText(des);
					Glide.with(getActivity())
							.load(img)
							.centerCrop()
							.placeholder(R.drawable.loading_img)
							.into(recommendImage4);
					recommendLayout4.setOnClickListener(new FourthAdClickListener(
							this, url, adid));
					break;
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Each dot is 20 x 20 pixels, and every dot except the first has a 20-pixel left gap. Six dots
	 * therefore span 6 × 20 + 5 × 20 = 220 pixels.
	 */
	private void addDots() {
		for (int i = 0; i < bannerImageIds.length; i++) {
			// 广告条的顶部导航栏
			View dotView = new View(getActivity());
			// 设置顶部导航栏的宽高
			LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(20, 20);
			if (i != 0)
				ps.leftMargin = 20;
			dotView.setLayoutParams(ps);
			// 设置顶部导航栏的背景
			dotView.setBackgroundResource(R.drawable.selecter_dot);
			dotLayout.addView(dotView);
		}
	}

	/** 告诉ViewPager指示器的正确位置 */
	final void updateDots() {
		// 获取当前ViewPager中的位置
		int currentItem = bannerPager.getCurrentItem()
				% bannerImageIds.length;
		// Only the dot at the current index is enabled and every other child is disabled; this
		// relies on dotLayout holding one child per image.
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			dotLayout.getChildAt(i).setEnabled(i == currentItem);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment, container, false);

		bannerPager = (ViewPager) view.findViewById(R.id.banner);
		gridView = (MyGridView) view.findViewById(R.id.web_grid);

		dotLayout = (LinearLayout) view.findViewById(R.id.dot);

		recommendContainer = (LinearLayout) view.findViewById(R.id.linear3);

		recommendLayout1 = (LinearLayout) view.findViewById(R.id.tj1);
		recommendLayout2 = (LinearLayout) view.findViewById(R.id.tj2);
		recommendLayout3 = (LinearLayout) view.findViewById(R.id.tj3);
		recommendLayout4 = (LinearLayout) view.findViewById(R.id.tj4);

		// adContainer receives the ad BannerView created at the end of this method.
		adContainer = (RelativeLayout) view.findViewById(R.id.home_ad);

		recommendTitle1 = (TextView) view.findViewById(R.id.tj1_title);
		recommendTitle2 = (TextView) view.findViewById(R.id.tj2_title);
		recommendTitle3 = (TextView) view.findViewById(R.id.tj3_title);
		recommendTitle4 = (TextView) view.findViewById(R.id.tj4_title);

		recommendDes1 = (TextView) view.findViewById(R.id.tj1_des);
		recommendDes2 = (TextView) view.findViewById(R.id.tj2_des);
		recommendDes3 = (TextView) view.findViewById(R.id.tj3_des);
		recommendDes4 = (TextView) view.findViewById(R.id.tj4_des);

		recommendImage1 = (ImageView) view.findViewById(R.id.tj1_img);
		recommendImage2 = (ImageView) view.findViewById(R.id.tj2_img);
		recommendImage3 = (ImageView) view.findViewById(R.id.tj3_img);
		recommendImage4 = (ImageView) view.findViewById(R.id.tj4_img);

		vipButton = (ImageView) view.findViewById(R.id.home_vip);
		vipButton.setOnClickListener(new HomeVipClickListener(this));

		// setupBanner needs bannerPager and dotLayout, and loadRecommend needs the card views, all
		// of which are found above.
		setupBanner();
		setupGrid();
		loadRecommend();

		// A view made again (its tab shown again) replaces the banner, so the old one goes first.
		if (bannerView != null)
			bannerView.destroy();
		// The ad view is added to the container and given its listener before loadAD starts the
		// request.
		bannerView = new BannerView(getActivity(), ADSize.BANNER,
				"YOUR_AD_APP_ID", "YOUR_AD_POS_ID");
		adContainer.addView(bannerView);
		bannerView.setADListener(new HomeBannerAdListener(this));
		bannerView.loadAD();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a fragment that is destroyed before any view was created.
		if (bannerView != null) {
			bannerView.destroy();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null item at the tapped position makes the tap do nothing; otherwise the item's title
		// is sent as "weburl" and the whole item as "webbean".
		VipCouponData couponData = (VipCouponData) gridAdapter.getItem(position);
		if (couponData == null)
			return;

		Intent intent = new Intent(getActivity(), VideoPageActivity.class);
		intent.putExtra("weburl", couponData.title);
		intent.putExtra("webbean", couponData);
		getActivity().startActivity(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Fragment state is not saved.
	}

	@Override
	public void onPause() {
		super.onPause();
		// This removes queued message 0, which stops BannerHandler's reposting loop while the tab
		// is paused.
		bannerHandler.removeMessages(0);
		MobclickAgent.onPageEnd("HomeFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		// This restarts the loop, and the first advance comes 3 seconds after resume.
		bannerHandler.sendEmptyMessageDelayed(0, 3000);
		MobclickAgent.onPageStart("HomeFragment");

		// The check runs on every resume, so a login or logout made on another screen changes the
		// VIP button.
		if (!isLoggedIn()) {
			vipButton.setVisibility(View.GONE);
		} else {
			vipButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both are set in onCreateView; bannerView is kept across view re-creation and released in
	 * onDestroy.
	 */
	RelativeLayout adContainer;
	BannerView bannerView;
}
