/*
 * Robolectric tests for the account screens. They cover the Mine tab, WeChat login and binding,
 * avatar and nickname changes, logout, redeem codes, expired tokens and VIP-expiry notices. A user
 * is saved straight into AppUtils instead of going through a login. Every step that may send a
 * request is followed by TestBackend.deliver, and only after that are the results checked. WeChat
 * answers are sent along the SDK's own message path, so they reach WXEntryActivity the way a real
 * answer would.
 */
package com.daldevel.mediapack.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.mediapack.backend.MediaBackend;
import com.daldevel.mediapack.video.wxapi.WXEntryActivity;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	MediaBackend server;
	Application app;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		app = RuntimeEnvironment.getApplication();
		// Push is registered with no account before each test; loginWithWeChat and backAndLogout
		// later check which account it is bound to.
		XGPushManager.registerPush(app, null);
	}

	/** The Mine tab logged out and logged in. */
	@Test
	public void mineTab() throws Exception {
		// setup() runs create, start and resume, so the activity is live before the Mine tab is
		// opened.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mine(c);
		assertEquals(View.GONE, main.findViewById(R.id.vip_rela).getVisibility());
		// While logged out, each of these six rows starts LoginActivity instead of its own screen.
		for (int id : new int[] { R.id.user_rela, R.id.redeemcode_rela, R.id.charge_rela, R.id.history_rela, R.id.signed_rela, R.id.getvip_rela })
			assertEquals(LoginActivity.class.getName(), started(click(main, id)).getComponent().getClassName());
		login("tk10001", server.deadlineOf("tk10001"));
		// The user was written directly to storage, and this pause and resume is what makes the
		// tab read it again.
		c.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.vip_rela).getVisibility());
		assertEquals("影迷小王", text(main, R.id.vip_dl));
		// Only the form of the date is checked (four digits, two, two); the actual date comes from
		// the server deadline.
		assertTrue(text(main, R.id.vip_hint).matches("VIP:\\d{4}-\\d\\d-\\d\\d到期"));
		assertEquals(R.drawable.user_icon, resId(main.findViewById(R.id.vip_user_img).getBackground()));
		// Expected badge for each level from 1 to 6: levels 1 and 2 share user_level1, then levels
		// 3 to 6 map to user_level2 to user_level5.
		int[] badges = { R.drawable.user_level1, R.drawable.user_level1, R.drawable.user_level2, R.drawable.user_level3, R.drawable.user_level4, R.drawable.user_level5 };
		for (int level = 1; level <= 6; level++) {
			AppUtils.saveLevel(app, level);
			c.pause().resume();
			assertEquals(badges[level - 1], resId(((ImageView) main.findViewById(R.id.vip_img)).getDrawable()));
		}
		// A VIP date and day count of 0 make the VIP expired. Writing files/userheader.png means
		// the avatar is now built from that file and not from a resource, so resId gives -1.
		AppUtils.saveVipDate(app, 0, 0);
		png(new File(app.getFilesDir(), "userheader.png"));
		c.pause().resume();
		assertEquals("VIP:已过期", text(main, R.id.vip_hint));
		assertEquals(-1, resId(main.findViewById(R.id.vip_user_img).getBackground()));
		// Once logged in, these rows open their own screens and not the login page.
		assertEquals(UserSetActivity.class.getName(), started(click(main, R.id.vip_rela)).getComponent().getClassName());
		assertEquals(RedeemCodeActivity.class.getName(), started(click(main, R.id.redeemcode_rela)).getComponent().getClassName());
	}

	/** Without WeChat the login button shows the 微信 alert and nothing else. */
	@Test
	public void loginWithoutWeChat() {
		// No WeChat package is registered here, so the SDK treats WeChat as missing.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_wx);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString().contains("微信"));
		// No activity is started, so nothing was handed to WeChat.
		assertNull(started(login));
		// Delivering anything that is pending must still leave no token and the login screen open.
		TestBackend.deliver();
		assertNull(AppUtils.getUserInfo(app).token);
		assertFalse(login.isFinishing());
	}

	/** WeChat's code logs in through /api/user/login and the Mine tab shows the user. */
	@Test
	public void loginWithWeChat() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mine(c);
		// wxLogin goes from the Mine tab's user row to LoginActivity, presses the WeChat button,
		// then sends back WeChat's answer carrying this code.
		LoginActivity login = wxLogin(main, "wx-code-demo");
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("tk10001", AppUtils.getUserInfo(app).token);
		assertEquals("10001", XGPushManager.getRegisteredAccount());
		c.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.vip_rela).getVisibility());
		assertEquals("影迷小王", text(main, R.id.vip_dl));
	}

	/** A denied or cancelled WeChat auth leaves the user logged out with a notice. */
	@Test
	public void loginDeniedOrCancelled() throws Exception {
		wxInstalled();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String[] notices = { "授权失败", "取消登录" };
		// Each error code is paired by index with the toast it must cause. The same LoginActivity
		// handles both rounds and stays open.
		int[] codes = { SendAuth.Resp.ErrCode.ERR_AUTH_DENIED, SendAuth.Resp.ErrCode.ERR_USER_CANCEL };
		for (int i = 0; i < 2; i++) {
			click(login, R.id.login_wx);
			wxAnswer(codes[i], null);
			assertEquals(notices[i], ShadowToast.getTextOfLatestToast());
			assertNull(AppUtils.getUserInfo(app).token);
			assertFalse(login.isFinishing());
		}
	}

	/** A picked image becomes files/userheader.png and goes up with the token. */
	@Test
	public void avatar() throws Exception {
		login("tk10001", 0);
		// The current server avatar is kept so the test can show that the upload replaced it.
		String old = server.avatarOf("tk10001");
		UserSetActivity set = Robolectric.buildActivity(UserSetActivity.class).setup().get();
		Intent pick = started(click(set, R.id.avatar_rela));
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picked = new File(app.getCacheDir(), "picked.png");
		png(picked);
		// The picked file's URI is handed back as the picker result, as the system would do after
		// ACTION_GET_CONTENT.
		shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The local copy already exists here, before the upload reply is delivered.
		assertTrue(new File(app.getFilesDir(), "userheader.png").length() > 0);
		TestBackend.deliver();
		assertEquals("tk10001", server.lastUploadToken());
		assertNotEquals(old, server.avatarOf("tk10001"));
		// Once the reply arrives, the new server URL is also stored locally and the avatar view
		// shows a bitmap.
		assertEquals(server.avatarOf("tk10001"), AppUtils.getUserInfo(app).avatarUrl);
		assertTrue(set.userImage.getBackground() instanceof BitmapDrawable);
	}

	/** A good nick is saved on the stand-in and shown. */
	@Test
	public void nick() {
		login("tk10001", 0);
		UserSetActivity set = Robolectric.buildActivity(UserSetActivity.class).setup().get();
		nickOk(set, "新的昵称");
		TestBackend.deliver();
		assertEquals("新的昵称", server.nickOf("tk10001"));
		assertEquals("新的昵称", AppUtils.getUserInfo(app).nickName);
		// The label shows the saved nick inside 昵称（…）.
		assertEquals("昵称（新的昵称）", set.nickNameText.getText().toString());
	}

	/** Rules: the nick dialog refuses lengths outside 4-16 and drops typed spaces and line breaks; cancel closes it. */
	@Test
	public void nickRules() {
		login("tk10001", 0);
		UserSetActivity set = Robolectric.buildActivity(UserSetActivity.class).setup().get();
		// 3 and 17 characters: one below and one above the allowed range.
		for (String bad : new String[] { "abc", "abcdefghijklmnopq" }) {
			Dialog d = nickOk(set, bad);
			TestBackend.deliver();
			assertEquals("昵称长度4-16位，请重新输入", ShadowToast.getTextOfLatestToast());
			// After a refused nick the dialog stays open and the server nick is unchanged until
			// cancel is pressed.
			assertTrue(d.isShowing());
			assertEquals("影迷小王", server.nickOf("tk10001"));
			d.findViewById(R.id.nick_cancel).performClick();
			assertFalse(d.isShowing());
		}
		// The space and the line break are dropped as they are typed. That leaves 4 Chinese
		// characters plus 12 letters, 16 in all, which is the upper bound and is accepted.
		Dialog d = nickOk(set, "影迷 小\n王abcdefghijkl");
		assertEquals("影迷小王abcdefghijkl", ((EditText) d.findViewById(R.id.nick_edit)).getText().toString());
		TestBackend.deliver();
		assertEquals("影迷小王abcdefghijkl", server.nickOf("tk10001"));
	}

	/** Bind WeChat (alert without it), the code goes to /api/user/bind and the WeChat nick is shown. */
	@Test
	public void bindWeChat() throws Exception {
		// Saved with an empty weixin, so the bind hint shows. addUser makes code wx-bind lead to a
		// WeChat nick that the bind must copy onto tk10001.
		AppUtils.saveUserInfo(app, "10001", "影迷小王", "", "", "", "tk10001", 0, 5, 2);
		server.addUser("wx-bind", "李", "微信小李", 0, 1);
		UserSetActivity set = Robolectric.buildActivity(UserSetActivity.class).setup().get();
		// bindWxHintText and bindWxNameText are static fields, so they are read without an
		// instance.
		assertEquals(View.VISIBLE, UserSetActivity.bindWxHintText.getVisibility());
		click(set, R.id.bindwx_rela);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString().contains("微信"));
		// A new screen is built once WeChat is registered, and the bind is tried again on it.
		wxInstalled();
		set = Robolectric.buildActivity(UserSetActivity.class).setup().get();
		click(set, R.id.bindwx_rela);
		wxAnswer(0, "wx-bind");
		assertEquals("微信小李", server.weixinOf("tk10001"));
		assertEquals("微信小李", AppUtils.getUserInfo(app).weixin);
		assertEquals("微信账号（微信小李）", UserSetActivity.bindWxNameText.getText().toString());
		assertEquals(View.GONE, UserSetActivity.bindWxHintText.getVisibility());
	}

	/** Back closes; logout asks, then clears the user and closes. */
	@Test
	public void backAndLogout() {
		login("tk10001", 0);
		UserSetActivity set = Robolectric.buildActivity(UserSetActivity.class).setup().get();
		click(set, R.id.userset_back);
		assertTrue(set.isFinishing());
		set = Robolectric.buildActivity(UserSetActivity.class).setup().get();
		click(set, R.id.logout_text);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确定退出登录？", ((TextView) d.findViewById(R.id.dialog_msg)).getText().toString());
		assertFalse(set.isFinishing());
		// Pressing text_cancel is what performs the logout: afterwards the token is gone, push is
		// bound to "*" and the screen closes.
		d.findViewById(R.id.text_cancel).performClick();
		assertNull(AppUtils.getUserInfo(app).token);
		assertEquals("*", XGPushManager.getRegisteredAccount());
		assertTrue(set.isFinishing());
	}

	/** Redeem code: empty, good (days added), used. */
	@Test
	public void redeem() {
		// The VIP date is the server deadline, so the local and server values agree from the
		// start.
		login("tk10001", server.deadlineOf("tk10001"));
		RedeemCodeActivity r = Robolectric.buildActivity(RedeemCodeActivity.class).setup().get();
		// With the field empty, pressing the button only shows a toast and opens no dialog.
		click(r, R.id.redeem_btn);
		TestBackend.deliver();
		assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		// Starting from the 5 days that login saves, the first round adds 30, giving 35. The
		// second round is refused and 35 stays. vipExpireTime is the server deadline in seconds
		// times 1000.
		for (int i = 0; i < 2; i++) {
			((EditText) r.findViewById(R.id.redeem_edit)).setText(MediaBackend.DEFAULT_REDEEM_CODE);
			click(r, R.id.redeem_btn);
			TestBackend.deliver();
			assertEquals(i == 0 ? "兑换成功，获得30天VIP" : "兑换码无效或已使用", ShadowToast.getTextOfLatestToast());
			assertEquals(35, AppUtils.getUserInfo(app).days);
			assertEquals(server.deadlineOf("tk10001") * 1000, AppUtils.getUserInfo(app).vipExpireTime);
		}
		assertFalse(r.isFinishing());
	}

	/** Status 2 on redeem, nick, avatar and bind clears the user and closes the screen. */
	@Test
	public void expiredLogin() throws Exception {
		wxInstalled();
		for (int i = 0; i < 4; i++) {
			// The token is saved again every round, because the round before cleared the user.
			login("tk-gone", 0);
			Activity a;
			if (i == 0) {
				a = Robolectric.buildActivity(RedeemCodeActivity.class).setup().get();
				((EditText) a.findViewById(R.id.redeem_edit)).setText("X");
				click(a, R.id.redeem_btn);
			} else {
				UserSetActivity set = Robolectric.buildActivity(UserSetActivity.class).setup().get();
				a = set;
				if (i == 1)
					nickOk(set, "abcd");
				else if (i == 3) {
					click(set, R.id.bindwx_rela);
					wxAnswer(0, "wx-code-demo");
				} else {
					// Round 2 uploads an avatar: a picked PNG is handed back as the picker result.
					File f = new File(app.getCacheDir(), "p.png");
					png(f);
					shadowOf(set).receiveResult(started(click(set, R.id.avatar_rela)), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
				}
			}
			// One delivery brings the reply to whichever request this round sent, and that reply
			// must log the user out.
			TestBackend.deliver();
			assertNull("screen " + i, AppUtils.getUserInfo(app).token);
			assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
			assertTrue("screen " + i, a.isFinishing());
		}
	}

	/** A login with 1-3 days left adds a 到期通知 system message, counted on the message tab, and a notification. */
	@Test
	public void vipExpiringOnLogin() throws Exception {
		server.addUser("wx-short", "短期", "短", 2, 1);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		wxLogin(mine(c), "wx-short");
		c.pause().resume();
		assertTrue(AppUtils.getSystemMessages(app).contains("到期通知"));
		// The second child of messageTab is the TabItemView badge; 1 counts the single new system
		// message.
		TextView badge = (TextView) c.get().messageTab.getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		assertEquals(1, notifications());
	}

	/** Rule: after a login, saveVipDate with 1-3 days notifies at most once a day; a new login may notify again. */
	@Test
	public void vipExpiringOncePerDay() throws Exception {
		login("tk10001", 0);
		// Days 0 and 4 are outside 1-3 and add nothing. Day 2 adds the first message. Days 3 and 1
		// come on the same day and add nothing, so the count stays 1.
		int[] days = { 0, 4, 2, 3, 1 };
		int[] expected = { 0, 0, 1, 1, 1 };
		for (int i = 0; i < days.length; i++) {
			AppUtils.saveVipDate(app, 0, days[i]);
			assertEquals(expected[i], systemMessages());
		}
		// A new saveUserInfo with 2 days counts as a fresh login. It notifies again, which brings
		// the message count, the unread count and the notifications to 2.
		AppUtils.saveUserInfo(app, "10001", "n", "", "", "", "tk10001", 0, 2, 1);
		assertEquals(2, systemMessages());
		assertEquals(2, AppUtils.getSystemMessageState(app).count);
		assertEquals(2, notifications());
	}

	/** saveUserInfo rule: an empty or "null" nick falls back to weixin, then to mobile. */
	@Test
	public void nickFallback() {
		// Columns: the nickName, weixin and mobile passed in, then the nickName expected. For
		// example, "null" and "null" fall through to 138, while a real nick wins over weixin.
		String[][] cases = { { "", "小王", "138", "小王" }, { "null", "null", "138", "138" }, { null, "", "139", "139" }, { "阿明", "小王", "", "阿明" } };
		for (String[] k : cases) {
			AppUtils.saveUserInfo(app, "1", k[0], k[1], k[2], "", "t", 0, 5, 1);
			assertEquals(k[3], AppUtils.getUserInfo(app).nickName);
		}
	}

	/**
	 * Saves user 10001 with the given token and VIP date, 5 days, level 2, and an avatar URL on
	 * the backend host; no request is made.
	 */
	private void login(String token, long vipdate) {
		AppUtils.saveUserInfo(app, "10001", "影迷小王", "小王", "", MediaBackend.HOST + "/upload/head_10001.png", token, vipdate, 5, 2);
	}

	/**
	 * Opening the Mine tab may send a request, so replies are delivered before the activity is
	 * returned.
	 */
	private MainActivity mine(ActivityController<MainActivity> c) {
		click(c.get(), R.id.tab_mine);
		TestBackend.deliver();
		return c.get();
	}

	private LoginActivity wxLogin(MainActivity main, String code) throws Exception {
		wxInstalled();
		// The login screen is built from the intent the user row started, so it gets the extras
		// MainActivity put there.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(click(main, R.id.user_rela))).setup().get();
		click(login, R.id.login_wx);
		// The WeChat button must launch an activity in WeChat's package.
		assertEquals("com.tencent.mm", started(login).getComponent().getPackageName());
		wxAnswer(0, code);
		return login;
	}

	/**
	 * Installs a package named com.tencent.mm whose signature is the one the SDK holds in its
	 * private field, read by reflection. The SDK's check for an installed, signed WeChat then
	 * passes.
	 */
	private void wxInstalled() throws Exception {
		Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		f.setAccessible(true);
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.tencent.mm";
		pi.signatures = new Signature[] { new Signature((String) f.get(null)) };
		shadowOf(app.getPackageManager()).installPackage(pi);
	}

	/** WeChat's answer, sent the way the SDK sends messages to an app's WXEntryActivity. */
	private void wxAnswer(int errCode, String code) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		Bundle b = new Bundle();
		resp.toBundle(b);
		b.putString("wx_token_key", "com.tencent.mm.openapi.token");
		// MMessageActV2.send starts WXEntryActivity in the target package with this bundle.
		// Robolectric records that start and does not run it.
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.content = "weixin://sendresp?appid=" + LoginActivity.APP_ID;
		args.bundle = b;
		args.launchMode = 0;
		assertTrue(MMessageActV2.send(app, args));
		Intent answer = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Building the activity from the recorded intent runs onCreate, which passes the answer on
		// and must finish the activity. deliver then lets any login or bind request finish.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
		TestBackend.deliver();
	}

	private Dialog nickOk(UserSetActivity set, String typed) {
		click(set, R.id.nick_text);
		Dialog d = ShadowDialog.getLatestDialog();
		EditText e = (EditText) d.findViewById(R.id.nick_edit);
		// Appending one character at a time lets the dialog handle each keystroke, as it would for
		// real typing.
		for (char ch : typed.toCharArray())
			e.append(String.valueOf(ch));
		d.findViewById(R.id.nick_ok).performClick();
		return d;
	}

	private int systemMessages() throws Exception {
		String s = AppUtils.getSystemMessages(app);
		// Null means nothing has been stored yet, and it counts as 0.
		return s == null ? 0 : new JSONArray(s).length();
	}

	private int notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	private static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		return a;
	}

	private static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The resource id Robolectric recorded for the drawable, or -1 when the drawable was not
	 * loaded from a resource.
	 */
	private static int resId(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/**
	 * Writes a small 4x4 PNG, which is enough for code that copies or decodes an image file.
	 */
	private static void png(File f) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
