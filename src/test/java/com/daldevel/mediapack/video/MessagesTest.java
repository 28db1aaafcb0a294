/*
 * Robolectric tests for the four message channels. They cover how GetMsgService fetches the
 * channels and merges them into the AppUtils stores and unread counts, how the message tab shows
 * one card per channel, and how MessageActivity lists a channel's messages as HTML with highlights
 * and images. refresh runs the service and then delivers the backend replies. assertStores
 * flattens all four stores into one string of ids, so a whole state is checked in one comparison.
 */
package com.daldevel.mediapack.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevel.mediapack.backend.MediaBackend;
import com.daldevel.mediapack.video.model.CardState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private MediaBackend backend;
	private Application app;
	private String token;

	@Before
	public void setUp() throws Exception {
		backend = TestBackend.start();
		app = RuntimeEnvironment.getApplication();
		// The token the backend gives for its default WeChat code; login saves the user with it
		// and with the backend's own nick, avatar and deadline.
		token = backend.tokenOf(MediaBackend.DEFAULT_WX_CODE);
	}

	/** MainActivity starts GetMsgService; it stores each channel, later only the new ids. */
	@Test
	public void messageRefresh() throws Exception {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The service intent that MainActivity started is run as it is.
		refresh(shadowOf(main).getNextStartedService());
		// Each channel starts with the backend's two messages and a count of 2.
		assertStores("1,2|11,12|21,22|31,32", 2, 2, 2, 2);
		backend.addMessage("kefu", 23, "追问", "还在吗", "还在吗");
		refresh(new Intent(app, GetMsgService.class));
		// After id 23 is added to kefu, only that store grows and only its count goes up to 3.
		assertStores("1,2|11,12|21,22,23|31,32", 2, 2, 3, 2);
	}

	/** Rules: first save, new ids only, exact ids (1 vs 12), counts added, other status. */
	@Test
	public void mergeRules() throws Exception {
		MsgRequestCallback cb = new MsgRequestCallback(Robolectric.buildService(GetMsgService.class).create().get());
		// response(1, 12, 5) gives every channel ids 12 and 5; the first save keeps them in that
		// order with a count of 2.
		cb.RequestBack(true, response(1, 12, 5));
		assertStores("12,5|12,5|12,5|12,5", 2, 2, 2, 2);
		// Next reply is 12 and 1. Id 12 is already stored, and ids are matched exactly, so 1 is
		// not treated as part of 12. Only 1 is appended and the counts become 3.
		cb.RequestBack(true, response(1, 12, 1));
		assertStores("12,5,1|12,5,1|12,5,1|12,5,1", 3, 3, 3, 3);
		// Neither a status other than 1 nor a failed request changes any ids or counts.
		cb.RequestBack(true, response(0, 7));
		cb.RequestBack(false, null);
		assertStores("12,5,1|12,5,1|12,5,1|12,5,1", 3, 3, 3, 3);
	}

	/** Four cards; a tap resets its count and opens its list; 清空 resets all and the tab. */
	@Test
	public void messageTab() throws Exception {
		login();
		refresh(new Intent(app, GetMsgService.class));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View page = openTab(main);
		ListView list = page.findViewById(R.id.msglist);
		String[] titles = { "系统消息", "福利社", "客服", "影视推荐" };
		String[] hints = { "新版本已发布", "关注公众号获取兑换码", "客服在线时间", "经典电影专题" };
		int[] icons = { R.drawable.assort_sys, R.drawable.assort_fuli, R.drawable.assort_kefu, R.drawable.assort_tuijian };
		String[] stores = stores();
		for (int i = 0; i < 4; i++) {
			View row = row(list, i);
			assertEquals(titles[i], text(row, R.id.assort_title));
			assertEquals(hints[i], text(row, R.id.msg_hint));
			// A card's time comes from index 1, the second of the two messages stored for it.
			assertEquals(time(stores[i], 1), text(row, R.id.msg_time));
			assertEquals("2", text(row, R.id.msg_num));
			assertEquals(icons[i], ((CardState) list.getAdapter().getItem(i)).iconRes);
		}
		// The tab badge reads 8, the sum of four card counts of 2.
		assertEquals("8", ((TextView) main.messageTab.getChildAt(1)).getText().toString());
		// Tapping card 1 opens MessageActivity with its position and title and sets only that
		// card's count to zero; kefu keeps its 2.
		list.performItemClick(row(list, 1), 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("position", -1));
		assertEquals("福利社", next.getStringExtra("title"));
		assertEquals(0, AppUtils.getFuliState(app).count);
		assertEquals(2, AppUtils.getKefuState(app).count);
		// Clearing hides every card's count, sets all four stores' counts to 0 and hides the tab
		// badge.
		page.findViewById(R.id.clear_msg).performClick();
		for (int i = 0; i < 4; i++)
			assertEquals(View.GONE, row(list, i).findViewById(R.id.msg_num).getVisibility());
		assertCounts(0, 0, 0, 0);
		assertEquals(View.GONE, main.messageTab.getChildAt(1).getVisibility());
	}

	/** Logged out: only the empty view; a login made elsewhere shows on resume. */
	@Test
	public void messageTabLoggedOut() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		View page = openTab(main);
		assertEquals(View.VISIBLE, page.findViewById(R.id.nocontent).getVisibility());
		for (int id : new int[] { R.id.msglist, R.id.clear_msg, R.id.home_vip })
			assertEquals(View.GONE, page.findViewById(id).getVisibility());
		login();
		// A user saved while the screen is up shows after pause and resume, and again after
		// switching tabs and coming back.
		screen.pause().resume();
		assertEquals(View.VISIBLE, page.findViewById(R.id.msglist).getVisibility());
		main.findViewById(R.id.tab_mine).performClick();
		assertEquals(View.VISIBLE, openTab(main).findViewById(R.id.msglist).getVisibility());
	}

	/** The card's messages: user right with the avatar, others left as HTML with the icon. */
	@Test
	public void messageList() throws Exception {
		login();
		// Adds a kefu message whose HTML holds an image, so one row gets an ImageSpan.
		backend.addMessage("kefu", 23, "截图", "见图<img src=\"" + MediaBackend.HOST + "/img/a.png\">", "见图");
		refresh(new Intent(app, GetMsgService.class));
		// Adds a message sent by the user locally; it becomes the last row.
		AppUtils.addKefuMessage(app, 0, "", "我的问题", "", null, 1700000000L, true, true);
		MessageActivity kefu = open(2, "客服");
		assertEquals("客服", text(kefu.getWindow().getDecorView(), R.id.msg_title));
		ListView list = kefu.findViewById(R.id.msg_list);
		// Four rows: the two kefu messages from the backend, the one with the image, and the
		// user's own.
		assertEquals(4, list.getCount());
		View row = row(list, 0);
		assertEquals(View.GONE, row.findViewById(R.id.user_msg).getVisibility());
		assertEquals(time(AppUtils.getKefuMessages(app), 0), text(row, R.id.msg_time));
		assertEquals(R.drawable.assort_kefu, resId(((ImageView) row.findViewById(R.id.sys_img)).getDrawable()));
		TextView body = row.findViewById(R.id.sys_msg_content);
		Spanned text = (Spanned) body.getText();
		assertEquals("您好，您反馈的播放问题已修复。", text.toString());
		// The highlight span covers exactly the marked word, and the mark tag itself is gone from
		// the text.
		BackgroundColorSpan mark = text.getSpans(0, text.length(), BackgroundColorSpan.class)[0];
		assertEquals("修复", text.subSequence(text.getSpanStart(mark), text.getSpanEnd(mark)).toString());
		assertTrue(body.isTextSelectable());
		Spanned img = (Spanned) ((TextView) row(list, 2).findViewById(R.id.sys_msg_content)).getText();
		// Before Glide delivers, the ImageSpan holds MyImageGetter's LevelListDrawable with the
		// placeholder.
		assertTrue(img.getSpans(0, img.length(), ImageSpan.class)[0].getDrawable() instanceof LevelListDrawable);
		row = row(list, 3);
		assertEquals(View.GONE, row.findViewById(R.id.sys_msg).getVisibility());
		assertEquals("我的问题", text(row, R.id.user_msg_content));
		// Without files/userheader.png, the user's avatar is the user_icon resource.
		assertEquals(R.drawable.user_icon, resId(row.findViewById(R.id.user_img).getBackground()));
		File header = new File(app.getFilesDir(), "userheader.png");
		// Any non-empty file will do, since the test only checks the path the avatar bitmap was
		// made from.
		try (FileOutputStream out = new FileOutputStream(header)) {
			out.write(new byte[] { 1 });
		}
		// A newly opened screen picks up the header file.
		row = row((ListView) open(2, "客服").findViewById(R.id.msg_list), 3);
		BitmapDrawable avatar = (BitmapDrawable) row.findViewById(R.id.user_img).getBackground();
		assertEquals(header.getAbsolutePath(), shadowOf(avatar.getBitmap()).getCreatedFromPath());
		row = row((ListView) open(0, "系统消息").findViewById(R.id.msg_list), 0);
		assertEquals(R.drawable.assort_sys, resId(((ImageView) row.findViewById(R.id.sys_img)).getDrawable()));
		// Kefu bodies can be selected; system message bodies cannot.
		assertFalse(((TextView) row.findViewById(R.id.sys_msg_content)).isTextSelectable());
	}

	private void login() {
		AppUtils.saveUserInfo(app, "10001", backend.nickOf(token), backend.weixinOf(token), "", backend.avatarOf(token), token,
				backend.deadlineOf(token), 5, 2);
	}

	private void refresh(Intent intent) {
		Robolectric.buildService(GetMsgService.class, intent).create().startCommand(0, 1);
		TestBackend.deliver();
	}

	private MessageActivity open(int position, String title) {
		Intent intent = new Intent(app, MessageActivity.class).putExtra("position", position).putExtra("title", title);
		return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
	}

	private static View openTab(MainActivity main) {
		main.findViewById(R.id.tab_message).performClick();
		// Idling the main looper runs the pending fragment transaction, so fragments[2] has a
		// view.
		shadowOf(Looper.getMainLooper()).idle();
		return main.fragments[2].getView();
	}

	private static View row(ListView list, int i) {
		// Builds the row straight from the adapter, without laying out the ListView.
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int resId(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	private static String time(String json, int i) throws Exception {
		long at = new JSONArray(json).getJSONObject(i).getLong("created_at");
		// created_at is in seconds, so it is multiplied by 1000 for Date and formatted in the
		// default time zone, as the rows show it.
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(at * 1000));
	}

	private String[] stores() {
		return new String[] { AppUtils.getSystemMessages(app), AppUtils.getFuliMessages(app), AppUtils.getKefuMessages(app),
				AppUtils.getTuijianMessages(app) };
	}

	private void assertCounts(int... counts) {
		assertEquals(counts[0], AppUtils.getSystemMessageState(app).count);
		assertEquals(counts[1], AppUtils.getFuliState(app).count);
		assertEquals(counts[2], AppUtils.getKefuState(app).count);
		assertEquals(counts[3], AppUtils.getTuijianState(app).count);
	}

	/**
	 * Builds a string such as "1,2|11,12|21,22|31,32": each store's ids are joined by commas and
	 * the stores by | in the order system, fuli, kefu, tuijian. Then it checks the four counts.
	 */
	private void assertStores(String ids, int... counts) throws Exception {
		StringBuilder got = new StringBuilder();
		for (String json : stores()) {
			JSONArray a = new JSONArray(json);
			got.append(got.length() > 0 ? "|" : "");
			for (int i = 0; i < a.length(); i++)
				got.append(i > 0 ? "," : "").append(a.getJSONObject(i).getInt("id"));
		}
		assertEquals(ids, got.toString());
		assertCounts(counts);
	}

	/**
	 * Builds a reply with the given status and the same entries under all four channel keys; each
	 * entry has fixed content and a fixed created_at.
	 */
	private static String response(int status, int... ids) throws Exception {
		JSONArray a = new JSONArray();
		for (int id : ids)
			a.put(new JSONObject().put("id", id).put("content", "c").put("des", "d").put("created_at", 1700000000L));
		JSONObject o = new JSONObject().put("status", status);
		for (String channel : new String[] { "xitong", "fulishe", "kefu", "tuijian" })
			o.put(channel, a);
		return o.toString();
	}
}
