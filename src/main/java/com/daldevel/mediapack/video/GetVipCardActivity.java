/*
 * Lists claimable VIP coupons and runs the claim flow. onCreate sends the saved token to the
 * coupon list endpoint, and VipCardListCallback handles the answer; fillGridValue installs a new
 * adapter for a list. applyTask sends a claim for one coupon id and passes the row index, day
 * count and button to ClaimCouponCallback. playFlyAnimation and playFadeOut animate a claimed row
 * away, and the fade ends in RefreshAnimationListener with the same index and flag.
 */
package com.daldevel.mediapack.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.daldevel.mediapack.video.adapter.VipCardAdapter;
import com.daldevel.mediapack.video.model.UserInfo;
import com.daldevel.mediapack.video.model.VipCardItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 领取VIP券
 */
public class GetVipCardActivity extends Activity {

	/**
	 * Loaded once in onCreate; its token goes into both requests this activity sends.
	 */
	public UserInfo user;
	/**
	 * Replaced, not updated, on each fillGridValue call.
	 */
	public VipCardAdapter adapter;
	/**
	 * Visible while there is no card to show: from the start until a non-empty list arrives, and
	 * again when VipCardAdapter.removeItem empties the list.
	 */
	public LinearLayout noContentLayout;
	/**
	 * A single overlay inside contentLayout that carries the flying copy of a row's tag image. It
	 * is resized and repositioned for each flight; its margins are computed relative to
	 * contentLayout, so it must sit directly in that layout.
	 */
	public ImageView animImage;
	ListView listView;
	RelativeLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getvipcard);
		user = AppUtils.getUserInfo(this);
		listView = (ListView) findViewById(R.id.list_getvipcard);
		contentLayout = (RelativeLayout) findViewById(R.id.content_getvipcard);
		noContentLayout = (LinearLayout) findViewById(R.id.nocontent_getvipcard);
		animImage = (ImageView) findViewById(R.id.anim_getvipcard);
		findViewById(R.id.back_getvipcard).setOnClickListener(new BackClickListener2(this));
		findViewById(R.id.buy_getvipcard).setOnClickListener(new BuyVipClickListener(this));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", user.token);
		new ApiGetTask(new AppUtils(), this, "http://www.media-backend.example/api/vipcard?data=",
				params, true, new VipCardListCallback(this)).execute(new Void[0]);
	}

	/**
	 * An empty list still gets an adapter, so the ListView shows no rows while the no-content
	 * layout becomes visible.
	 */
	public void fillGridValue(ArrayList<VipCardItem> list) {
		adapter = new VipCardAdapter(this, list);
		listView.setAdapter(adapter);
		noContentLayout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * index is the row's adapter position, kept for the animation later. id is the only value sent
	 * to the server besides the token.
	 */
	public void applyTask(int index, int id, RadioButton rb, int day) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", user.token);
		params.put("id", String.valueOf(id));
		new ApiGetTask(new AppUtils(), this, "http://www.media-backend.example/api/vipcard/get?data=",
				params, true, new ClaimCouponCallback(this, id, index, day, rb)).execute(new Void[0]);
	}

	/**
	 * The row's coupon image flies upward; SwitchAnimationListener then fades the row out.
	 */
	public void playFlyAnimation(int index, int flag) {
		// getChildAt counts only rows that are laid out, so the adapter position is shifted by the
		// first visible position. For example, position 7 with position 5 at the top is child 2.
		View rowView = listView.getChildAt(index - listView.getFirstVisiblePosition());
		ImageView tagImage = (ImageView) rowView.findViewById(R.id.tag_get);

		// Both locations are window coordinates, so their difference is the tag's offset inside
		// contentLayout. For example, a tag at (40, 620) and the layout at (0, 180) give margins
		// 40 and 440.
		int[] from = new int[2];
		int[] parent = new int[2];
		tagImage.getLocationInWindow(from);
		contentLayout.getLocationInWindow(parent);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				tagImage.getWidth(), tagImage.getHeight());
		params.leftMargin = from[0] - parent[0];
		params.topMargin = from[1] - parent[1];
		animImage.setLayoutParams(params);
		animImage.setImageDrawable(tagImage.getDrawable());
		animImage.setVisibility(View.VISIBLE);
		// The original tag is made invisible, not gone, so the row keeps its layout while the copy
		// moves.
		tagImage.setVisibility(View.INVISIBLE);

		// Moves the copy straight up by its top margin plus its height, so it ends just above
		// contentLayout's top edge. With margin 440 and height 60 it rises 500 pixels.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
				-(params.topMargin + tagImage.getHeight()));
		animation.setDuration(500);
		// The listener receives the hidden tag, the row view, the index and the flag for the fade
		// that follows.
		animation.setAnimationListener(new SwitchAnimationListener(this, tagImage, rowView,
				index, flag, 0xFFFF8800));
		animImage.startAnimation(animation);
	}

	public void playFadeOut(View view, int index, int flag, int color) {
		// Fades the given view from opaque to transparent over 300 ms. The index and flag pass on
		// to RefreshAnimationListener, which runs when the fade ends.
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(300);
		animation.setAnimationListener(new RefreshAnimationListener(this, index, flag));
		view.startAnimation(animation);
	}

	/**
	 * Opens uri in UWActivity, which reads it from the url extra.
	 */
	public void handleLink(String uri) {
		Intent intent = new Intent(this, UWActivity.class);
		intent.putExtra("url", uri);
		startActivity(intent);
	}
}
