package com.daldevel.mediapack.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevel.mediapack.backend.MediaBackend;
import com.daldevel.mediapack.video.model.UserInfo;
import com.daldevel.mediapack.video.model.VipCardItem;
import com.daldevel.mediapack.video.model.VipCouponData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class VipCardsTest {
	/**
	 * Token of user 10001; the backend's avatarOf, deadlineOf and claimedCards are looked up by
	 * it.
	 */
	static final String TK = "tk10001";
	MediaBackend server;
	Application app;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		app = RuntimeEnvironment.getApplication();
		// Logs user 10001 in with the avatar and deadline the server holds for TK, so every test
		// starts logged in with a token the backend knows.
		AppUtils.saveUserInfo(app, "10001", "影迷小王", "小王", "", server.avatarOf(TK), TK, server.deadlineOf(TK), 5, 2);
	}

	/** Mine → 领VIP, a claim saves the date, the card leaves, the notices go out, Mine shows the date. */
	@Test
	public void claim() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Lets MainActivity's startup tasks finish before the tab is clicked.
		TestBackend.deliver();
		main.get().findViewById(R.id.tab_mine).performClick();
		idle();
		main.get().findViewById(R.id.getvip_rela).performClick();
		// Builds the card screen from the intent MainActivity started, so it gets the same extras
		// a real launch would.
		GetVipCardActivity a = open(shadowOf(main.get()).getNextStartedActivity());
		check(a, 3);
		long deadline = server.deadlineOf(TK);
		UserInfo u = AppUtils.getUserInfo(app);
		// The server's deadline is in seconds and the saved expiry is in milliseconds, hence the
		// factor of 1000.
		assertEquals(deadline * 1000, u.vipExpireTime);
		assertEquals(8, u.days);
		assertEquals(ids(3), server.claimedCards(TK));
		// The set comparison ignores order: the seeded cards 3, 7, 5 and 12 (see linkCard) minus
		// the claimed card 3.
		assertEquals(ids(7, 5, 12), shown(a));
		assertEquals(View.GONE, a.noContentLayout.getVisibility());
		assertTrue(AppUtils.getSystemMessages(app).contains("领取通知"));
		// The claim's notification is the first one posted, and its tap intent targets the card
		// screen.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertTrue(shadowOf(n).getContentText().toString().endsWith("成功领取VIP3天"));
		assertEquals(GetVipCardActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		Toast t = ShadowToast.getLatestToast();
		// The background check needs a toast with a view, which ShadowViewToast's makeText
		// supplies.
		assertEquals(R.drawable.vipday_3, shadowOf(t.getView().getBackground()).getCreatedFromResId());
		// Pausing and resuming makes the Mine tab read the saved user info again, so the hint
		// shows the new expiry date.
		main.pause().resume();
		assertEquals("VIP:" + new SimpleDateFormat("yyyy-MM-dd到期").format(new Date(deadline * 1000)),
				((TextView) main.get().findViewById(R.id.vip_hint)).getText().toString());
	}

	/** The home VIP dialog opens the list of unclaimed cards with day, name and text; no network → 网络异常. */
	@Test
	public void cardList() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestBackend.deliver();
		m.findViewById(R.id.home_vip).performClick();
		// The latest dialog is the one the home VIP button just opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.getvipcard).performClick();
		GetVipCardActivity a = open(shadowOf(m).getNextStartedActivity());
		assertEquals(View.GONE, a.noContentLayout.getVisibility());
		StringBuilder rows = new StringBuilder();
		// Each row adds "day title description;". The four rows are in adapter order 3, 7, 5, 12,
		// so card 5 gives the 30-day row and card 12 the 1-day row.
		for (int i = 0; i < a.listView.getChildCount(); i++)
			for (int id : new int[] { R.id.text_day, R.id.title_getvipcard, R.id.des_getvipcard })
				rows.append(((TextView) a.listView.getChildAt(i).findViewById(id)).getText()).append(id == R.id.des_getvipcard ? ";" : " ");
		assertEquals("3 3天VIP体验券 新用户专享，领取即到账;7 7天VIP券 隔天再次打开应用可领;30 关注公众号领VIP 点击查看领取方式;1 1天VIP券 每日签到奖励;", rows.toString());
		// With the server stopped, the next list load fails, which gives the network-error toast
		// and the empty view.
		TestBackend.stop();
		a = open(null);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.noContentLayout.getVisibility());
	}

	/**
	 * Task cards are claimable only once done: 7 on reopening the app another day, 8 and 9
	 * after 30 and 180 minutes on video pages (logged out, none count), 11 once its flag is set.
	 */
	@Test
	public void taskCards() {
		// Adds task cards 8, 9 and 11 to the seeded list, so all four task cards can be checked.
		for (int id : new int[] { 8, 9, 11 })
			server.addCard(id, 1, "任务券" + id, "完成任务可领", 1, "");
		GetVipCardActivity a = open(null);
		for (int id : new int[] { 7, 8, 9, 11 }) {
			// Reset so that the latest toast comes from this click alone.
			ShadowToast.reset();
			assertFalse(check(a, id).isChecked());
			assertEquals("任务未完成，不可领取", ShadowToast.getTextOfLatestToast());
		}
		// None of the refused clicks reached the server.
		assertTrue(server.claimedCards(TK).isEmpty());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Per-user preferences, named by the user id, hold the task7 and playtime values read
		// below.
		SharedPreferences sp = app.getSharedPreferences("10001", Context.MODE_PRIVATE);
		assertFalse(AppUtils.isTask7Shown(app, "10001"));
		// Moves the stored task7 value down by one (to -2 when unset), so the following resume
		// sees the app reopened on another day.
		sp.edit().putInt("task7", sp.getInt("task7", -1) - 1).commit();
		main.pause().resume();
		Intent page = new Intent(app, VideoPageActivity.class).putExtra("weburl", "http://a.example/1")
				.putExtra("webbean", new VipCouponData());
		// The open video page is what accumulates the minutes that gate cards 8 and 9.
		ActivityController<VideoPageActivity> v = Robolectric.buildActivity(VideoPageActivity.class, page).setup();
		// 28 minutes fall short of card 8's 30; the next 2 minutes reach it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(28));
		assertFalse(check(a, 8).isChecked());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		check(a, 7);
		check(a, 8);
		assertFalse(check(a, 9).isChecked());
		// 30 + 150 = 180 minutes, which is card 9's goal.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(150));
		check(a, 9);
		// Card 11 becomes claimable only once this flag is set.
		AppUtils.setTask11Shown(app, "10001");
		check(a, 11);
		assertEquals(ids(7, 8, 9, 11), server.claimedCards(TK));
		v.pause();
		// Stops the first page, then logs out (null token, zero deadline) and opens another page
		// for 10 minutes. Playtime stays at 28 + 2 + 150 = 180.
		AppUtils.saveUserInfo(app, "10001", "影迷小王", "小王", "", "", null, 0, 5, 2);
		Robolectric.buildActivity(VideoPageActivity.class, page).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertEquals(180, sp.getInt("playtime", 0));
	}

	/** A link card opens its uri in UWActivity and claims nothing. */
	@Test
	public void linkCard() {
		GetVipCardActivity a = open(null);
		// Card 5 is a link card: the click leaves it unchecked and starts UWActivity instead of
		// claiming.
		assertFalse(check(a, 5).isChecked());
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(UWActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(MediaBackend.HOST + "/page/follow", i.getStringExtra("url"));
		assertTrue(server.claimedCards(TK).isEmpty());
		// Nothing was claimed, so all four seeded cards are still listed.
		assertEquals(ids(3, 7, 5, 12), shown(a));
	}

	/** A refused or unsent claim unchecks with 领取失败 or 网络异常, and the card can be claimed again. */
	@Test
	public void failedClaim() throws Exception {
		// Card 99 exists only on this first server.
		server.addCard(99, 1, "试用券", "限时", 1, "");
		GetVipCardActivity a = open(null);
		// The restarted backend is freshly seeded without card 99, so the claim from the already
		// open list is refused with the failure toast.
		server = TestBackend.start();
		assertFalse(check(a, 99).isChecked());
		assertEquals("领取失败", ShadowToast.getTextOfLatestToast());
		// With no server, the same click fails to send and shows the network-error toast.
		TestBackend.stop();
		assertFalse(check(a, 99).isChecked());
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		// A new server with card 99 added accepts the claim, and the card leaves the list.
		server = TestBackend.start();
		server.addCard(99, 1, "试用券", "限时", 1, "");
		check(a, 99);
		assertEquals(ids(99), server.claimedCards(TK));
		assertFalse(shown(a).contains(99));
	}

	/** Rules: one claim at a time; claiming the last card shows the empty view; reopened, 免费VIP券已领完. */
	@Test
	public void oneAtATimeUntilEmpty() {
		// Card 5 is added again with an empty last field; here it gets claimed below, unlike the
		// link card in linkCard.
		server.addCard(5, 1, "月卡", "签到", 30, "");
		// Marks task 7 done, so card 7 is claimable without the day change.
		AppUtils.setTask7Shown(app, "10001");
		GetVipCardActivity a = open(null);
		RadioButton b12 = button(a, 12);
		// Card 12 is clicked before settle, while card 3's claim is still in flight; it stays
		// unchecked and only card 3 reaches the server.
		button(a, 3).performClick();
		b12.performClick();
		assertFalse(b12.isChecked());
		settle();
		assertEquals(ids(3), server.claimedCards(TK));
		for (int id : new int[] { 12, 7, 5 })
			check(a, id);
		assertEquals(ids(3, 12, 7, 5), server.claimedCards(TK));
		// Claiming the last card leaves the adapter empty, which shows the empty view.
		assertEquals(View.VISIBLE, a.noContentLayout.getVisibility());
		// Reopened with nothing left, the screen shows the all-claimed toast.
		a = open(null);
		assertEquals("免费VIP券已领完", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.noContentLayout.getVisibility());
	}

	/** 购买VIP opens the product page in UWActivity for a result; 返回 closes the screen. */
	@Test
	public void buyAndBack() {
		GetVipCardActivity a = open(null);
		a.findViewById(R.id.buy_getvipcard).performClick();
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// The product page is started for a result with request code 10.
		assertEquals(10, r.requestCode);
		assertEquals(UWActivity.class.getName(), r.intent.getComponent().getClassName());
		HashMap<String, String> p = new HashMap<>();
		p.put("token", TK);
		assertEquals("https://api.example/api/v2/product?data=" + AppUtils.encodeParams(p), r.intent.getStringExtra("url"));
		a.findViewById(R.id.back_getvipcard).performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * Runs the main-looper tasks that are already due, without moving the clock.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A null intent opens the screen with no extras; deliver finishes the card list load, and idle
	 * runs the UI work it posts.
	 */
	private static GetVipCardActivity open(Intent i) {
		GetVipCardActivity a = Robolectric.buildActivity(GetVipCardActivity.class, i).setup().get();
		TestBackend.deliver();
		idle();
		return a;
	}

	/**
	 * LinkedHashSet equality ignores order, so these comparisons check membership only, and
	 * duplicates collapse.
	 */
	private static LinkedHashSet<Integer> ids(Integer... ids) {
		return new LinkedHashSet<>(Arrays.asList(ids));
	}

	/**
	 * Card ids in adapter order, read from the adapter's items rather than the views.
	 */
	private static LinkedHashSet<Integer> shown(GetVipCardActivity a) {
		LinkedHashSet<Integer> s = new LinkedHashSet<>();
		for (int i = 0; i < a.adapter.getCount(); i++)
			s.add(((VipCardItem) a.adapter.getItem(i)).getId());
		return s;
	}

	private static RadioButton button(GetVipCardActivity a, int id) {
		// Adapter index of the card; it is -1 when the card is not shown, and then no row is
		// found.
		int pos = Arrays.asList(shown(a).toArray()).indexOf(id);
		// Subtracting the first visible position turns the adapter index into the ListView child
		// index.
		return (RadioButton) a.listView.getChildAt(pos - a.listView.getFirstVisiblePosition()).findViewById(R.id.button_getvipcard);
	}

	/**
	 * Returns the button so callers can assert whether the click left it checked.
	 */
	private static RadioButton check(GetVipCardActivity a, int id) {
		RadioButton b = button(a, id);
		b.performClick();
		settle();
		return b;
	}

	private static void settle() {
		TestBackend.deliver();
		// After the AsyncTasks finish, one second of main-looper time runs the work the screen
		// posts with a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
