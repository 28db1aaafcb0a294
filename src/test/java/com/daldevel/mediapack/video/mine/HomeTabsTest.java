package com.daldevel.mediapack.video.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.daldevel.mediapack.backend.MediaBackend;
import com.daldevel.mediapack.video.AppUtils;
import com.daldevel.mediapack.video.GetMsgService;
import com.daldevel.mediapack.video.GetVipCardActivity;
import com.daldevel.mediapack.video.LoginActivity;
import com.daldevel.mediapack.video.MainActivity;
import com.daldevel.mediapack.video.R;
import com.daldevel.mediapack.video.TestBackend;
import com.daldevel.mediapack.video.UWActivity;
import com.daldevel.mediapack.video.VideoPageActivity;
import com.daldevel.mediapack.video.model.VipCouponData;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
	static final String SITES = "[{\"id\":1,\"url\":\"http://a.example/\",\"icon\":\"http://a.example/i.png\",\"name\":\"甲\"},"
			+ "{\"id\":2,\"url\":\"http://b.example/\",\"icon\":\"\",\"name\":\"乙\"},{\"id\":3,\"url\":\"http://c.example/\",\"icon\":\"\",\"name\":\"丙\"}]";
	MediaBackend server;
	Context ctx;
	ActivityController<MainActivity> ctl;
	MainActivity a;
	HomeFragment home;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		ctx = RuntimeEnvironment.getApplication();
	}

	void launch() {
		ctl = Robolectric.buildActivity(MainActivity.class).setup();
		a = ctl.get();
		home = frag(HomeFragment.class);
	}

	<T> T frag(Class<T> c) {
		for (Object f : a.getSupportFragmentManager().getFragments())
			if (c.isInstance(f))
				return c.cast(f);
		return null;
	}

	void login(long vipdate, int days) {
		AppUtils.saveUserInfo(ctx, "10001", "影迷小王", "小王", "", null, "tk10001", vipdate, days, 2);
	}

	Intent started() {
		return shadowOf(a).getNextStartedActivity();
	}

	String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static int resId(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	void dots(int enabled) {
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.dot);
		assertEquals(6, dots.getChildCount());
		for (int i = 0; i < 6; i++)
			assertEquals(i == enabled, dots.getChildAt(i).isEnabled());
	}

	/** Four tabs with their fragments, the message badge, the service and the stored picks. */
	@Test
	public void launchShowsTabsBadgeServiceAndPicks() {
		server.setTj("{\"data\":[]}");
		AppUtils.saveSystemShowFlag(ctx, 1);
		AppUtils.saveFuliShow(ctx, 2);
		AppUtils.saveTuijianShow(ctx, 3);
		launch();
		TestBackend.deliver();
		int[] tabs = { R.id.tab_home, R.id.tab_find, R.id.tab_message, R.id.tab_mine };
		String[] labels = { "首页", "发现", "消息", "我的" };
		Class<?>[] frags = { HomeFragment.class, FindFragment.class, MessageFragment.class, MineFragment.class };
		assertTrue(home.isVisible());
		for (int i = 0; i < 4; i++) {
			ViewGroup tab = (ViewGroup) a.findViewById(tabs[i]);
			assertEquals(labels[i], ((TextView) tab.getChildAt(0)).getText().toString());
			tab.performClick();
			ShadowLooper.idleMainLooper();
			for (int j = 0; j < 4; j++) {
				Fragment f = (Fragment) frag(frags[j]);
				assertEquals(i == j, f != null && f.isVisible());
			}
		}
		TextView badge = (TextView) a.messageTab.getChildAt(1);
		assertEquals("6", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		AppUtils.saveSystemShowFlag(ctx, 0);
		AppUtils.saveFuliShow(ctx, 0);
		AppUtils.saveTuijianShow(ctx, 0);
		ctl.pause().resume();
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(GetMsgService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertEquals("{\"data\":[]}", AppUtils.getTjData(ctx));
	}

	/** The back key asks through the ad dialog; 否 stays, 是 leaves. */
	@Test
	public void backKeyAsksBeforeLeaving() {
		launch();
		for (int ok = 0; ok < 2; ok++) {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			View ad = ((ViewGroup) d.findViewById(R.id.bdadrela)).getChildAt(0);
			assertTrue(ad instanceof NativeExpressADView);
			assertEquals("广告", ((TextView) ad).getText().toString());
			assertEquals("提示", text(d, R.id.dialog_title));
			assertEquals("退出程序", text(d, R.id.dialog_msg));
			assertEquals("是", text(d, R.id.text_ok));
			assertEquals("否", text(d, R.id.text_cancel));
			d.findViewById(ok == 1 ? R.id.text_ok : R.id.text_cancel).performClick();
			assertFalse(d.isShowing());
			assertEquals(ok == 1, a.isFinishing());
		}
	}

	/** Six banner pages with dots advancing every 3 s while shown; pages 1-5 open the preset videos. */
	@Test
	public void bannerAdvancesAndOpensVideos() {
		launch();
		assertEquals(6, home.bannerPager.getAdapter().getCount());
		dots(0);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(1, home.bannerPager.getCurrentItem());
		dots(1);
		a.findViewById(R.id.tab_find).performClick();
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		assertEquals(1, home.bannerPager.getCurrentItem());
		a.findViewById(R.id.tab_home).performClick();
		for (int k = 0; k < 5; k++)
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(0, home.bannerPager.getCurrentItem());
		for (int i = 1; i < 6; i++) {
			home.bannerPager.setCurrentItem(i);
			dots(i);
			home.dotImages[i].performClick();
			Intent in = started();
			assertEquals(VideoPageActivity.class.getName(), in.getComponent().getClassName());
			assertEquals(AppUtils.videoUrls[i - 1], in.getStringExtra("weburl"));
			VipCouponData site = (VipCouponData) in.getSerializableExtra("webbean");
			assertEquals(AppUtils.videoNames[i - 1], site.url);
			assertEquals(AppUtils.videoTypes[i - 1], site.id);
			assertEquals(AppUtils.videoIcons[i - 1], site.content);
			assertTrue(in.getBooleanExtra("history", false));
		}
	}

	/** Rules: banner 0 and the VIP buttons follow login; an expired user's VIP dialog says 已过期. */
	@Test
	public void loginGatesVipButtonAndFirstBanner() throws Exception {
		launch();
		assertEquals(View.GONE, home.getView().findViewById(R.id.home_vip).getVisibility());
		a.findViewById(R.id.tab_message).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, frag(MessageFragment.class).vipButton.getVisibility());
		a.findViewById(R.id.tab_home).performClick();
		ShadowLooper.idleMainLooper();
		home.dotImages[0].performClick();
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(0, r.requestCode);

		login(0, 0);
		ctl.pause().resume();
		View vip = home.getView().findViewById(R.id.home_vip);
		assertEquals(View.VISIBLE, vip.getVisibility());
		home.dotImages[0].performClick();
		Intent in = started();
		assertEquals(UWActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("http://sign.example/signs?data=" + URLEncoder.encode(AppUtils.encrypt("10001"), "UTF-8"),
				in.getStringExtra("url"));
		vip.performClick();
		assertEquals("VIP:已过期", text(ShadowDialog.getLatestDialog(), R.id.days));
	}

	/** The built-in sites fill the grid; a tap opens that site. */
	@Test
	public void gridOpensSite() {
		launch();
		assertEquals(12, home.gridView.getAdapter().getCount());
		View cell = home.gridView.getChildAt(0);
		assertEquals("酷7视频", ((TextView) cell.findViewById(R.id.web_title)).getText().toString());
		home.gridView.performItemClick(cell, 0, 0);
		Intent in = started();
		assertEquals(VideoPageActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("http://ys.videosite.example/", in.getStringExtra("weburl"));
		assertEquals("酷7视频", ((VipCouponData) in.getSerializableExtra("webbean")).url);
	}

	/** Rule: a saved site list short of a row gets one padding slot (web_more, 敬请期待) that does nothing. */
	@Test
	public void savedSitesGetPaddingSlot() {
		AppUtils.saveVideoStatus(ctx, SITES);
		launch();
		assertEquals(4, home.gridView.getAdapter().getCount());
		View cell = home.gridView.getChildAt(3);
		assertEquals("敬请期待", ((TextView) cell.findViewById(R.id.web_title)).getText().toString());
		assertEquals(R.drawable.web_more, resId((ImageView) cell.findViewById(R.id.web_video)));
		home.gridView.performItemClick(cell, 3, 3);
		assertNull(started());
		home.gridView.performItemClick(home.gridView.getChildAt(2), 2, 2);
		assertEquals("http://c.example/", started().getStringExtra("weburl"));
	}

	/** Picks are hidden without data; once stored they fill four slots that open UWActivity. */
	@Test
	public void picksShowAndOpen() {
		launch();
		assertEquals(View.GONE, a.findViewById(R.id.linear3).getVisibility());
		TestBackend.deliver();
		ctl.pause().stop().destroy();
		launch();
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear3).getVisibility());
		int[][] ids = { { R.id.tj1, R.id.tj1_title, R.id.tj1_des, R.id.tj1_img }, { R.id.tj4, R.id.tj4_title, R.id.tj4_des, R.id.tj4_img } };
		String[] titles = { "热门电影", "动漫专区" };
		for (int i = 0; i < 2; i++) {
			assertEquals(titles[i], ((TextView) a.findViewById(ids[i][1])).getText().toString());
			assertEquals("每日更新", ((TextView) a.findViewById(ids[i][2])).getText().toString());
			assertTrue(a.findViewById(ids[i][3]).getTag() instanceof Request);
			a.findViewById(ids[i][0]).performClick();
			Intent in = started();
			assertEquals(UWActivity.class.getName(), in.getComponent().getClassName());
			assertEquals(MediaBackend.HOST + "/page/tj" + (i * 3 + 1), in.getStringExtra("url"));
			assertEquals(String.valueOf(i * 3 + 1), in.getStringExtra("adid"));
		}
	}

	/** The stand-in's banner sits in home_ad, shown when an ad comes and hidden when none does. */
	@Test
	public void bannerAdInHomeAd() {
		launch();
		ViewGroup box = (ViewGroup) a.findViewById(R.id.home_ad);
		assertTrue(box.getChildAt(0) instanceof BannerView);
		assertEquals("广告", ((TextView) box.getChildAt(0)).getText().toString());
		assertEquals(View.VISIBLE, box.getVisibility());
		new HomeBannerAdListener(home).onNoAD(0);
		assertEquals(View.GONE, box.getVisibility());
	}

	/** The VIP dialog from Home and Message: nick, days left, badge; its button and its close. */
	@Test
	public void vipDialogOpensCardsAndCloses() {
		login(server.deadlineOf("tk10001"), 5);
		launch();
		home.getView().findViewById(R.id.home_vip).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("影迷小王", text(d, R.id.nick));
		assertEquals("VIP:剩余5天", text(d, R.id.days));
		assertEquals(R.drawable.user_level1, resId((ImageView) d.findViewById(R.id.level)));
		d.findViewById(R.id.getvipcard).performClick();
		assertFalse(d.isShowing());
		assertEquals(GetVipCardActivity.class.getName(), started().getComponent().getClassName());
		a.findViewById(R.id.tab_message).performClick();
		ShadowLooper.idleMainLooper();
		frag(MessageFragment.class).vipButton.performClick();
		d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.homevip_close).performClick();
		assertFalse(d.isShowing());
		assertNull(started());
	}

	/** The find page loads with the spinner until the first page finishes; later links open UWActivity. */
	@Test
	public void findTabLoadsThenOpensLinks() {
		launch();
		a.findViewById(R.id.tab_find).performClick();
		ShadowLooper.idleMainLooper();
		FindFragment f = frag(FindFragment.class);
		WebView web = (WebView) f.webView.getView();
		assertEquals(AppUtils.getFindUrl(a), shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, f.loadingImage.getVisibility());
		assertEquals("正在加载...", f.titleText.getText().toString());
		WebViewClient host = shadowOf(web).getWebViewClient();
		assertFalse(host.shouldOverrideUrlLoading(web, "http://3g.163.com/touch/redirect"));
		assertNull(started());
		host.onPageFinished(web, AppUtils.getFindUrl(a));
		assertEquals(View.GONE, f.loadingImage.getVisibility());
		assertEquals("发现", f.titleText.getText().toString());
		assertTrue(host.shouldOverrideUrlLoading(web, "http://3g.163.com/touch/article/1.html"));
		Intent in = started();
		assertEquals(UWActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("http://3g.163.com/touch/article/1.html", in.getStringExtra("url"));
	}
}
