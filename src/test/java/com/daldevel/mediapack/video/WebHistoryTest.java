package com.daldevel.mediapack.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevel.mediapack.backend.MediaBackend;
import com.daldevel.mediapack.crypto.util.AesCipher;
import com.daldevel.mediapack.video.model.HistoryItem;
import com.daldevel.mediapack.video.model.VipCouponData;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WebHistoryTest {
	MediaBackend server;
	Context ctx;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		ctx = RuntimeEnvironment.getApplication();
		// The deadline is in seconds: now plus five days.
		AppUtils.saveUserInfo(ctx, "10001", "影迷小王", "小王", "", "", "tk10001", System.currentTimeMillis() / 1000 + 5 * 86400, 5, 2);
	}

	private MainActivity main(int tab) {
		// Startup AsyncTasks must be delivered before the tab is clicked.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestBackend.deliver();
		click(m, tab);
		return m;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the handlers the click posted before anything is asserted.
		ShadowLooper.idleMainLooper();
	}

	private static Intent next(Activity a, Class<?> c) {
		// Takes the intent off the shadow's queue, so each call returns the next one; if nothing
		// was started, the null fails the check.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static android.webkit.WebView sys(View x5) {
		// The library WebView hands out a system WebView, and only that view's shadow exposes the
		// clients and the loaded URL.
		return (android.webkit.WebView) ((WebView) x5).getView();
	}

	private static String data(String url) throws Exception {
		// Takes everything after the first "data=", URL-decodes it, then decrypts it:
		// ".../product?data=X" gives decrypt(decode(X)).
		return AesCipher.decrypt(URLDecoder.decode(url.substring(url.indexOf("data=") + 5), "UTF-8"));
	}

	private ArrayList<HistoryItem> history() {
		// Returns null when the user has no history, as videoPage and watchHistory assert.
		return AppUtils.getVideoHistory(ctx, "10001");
	}

	private void add(int site, String title, String url) {
		// Builds a site bean with id site and url "站" + site, so tests can read the site back from
		// intents and history.
		VipCouponData b = new VipCouponData();
		b.id = site;
		b.url = "站" + site;
		AppUtils.addVideoHistory(ctx, "10001", b, title, url);
	}

	/** 充值, 签到, 客服, home picks and find links open UWActivity; title shown; back closes. */
	@Test
	public void webPages() throws Exception {
		main(R.id.tab_home);
		MainActivity m = main(R.id.tab_home);
		click(m, R.id.tj1);
		assertEquals(MediaBackend.HOST + "/page/tj1", next(m, UWActivity.class).getStringExtra("url"));
		click(m, R.id.tab_find);
		android.webkit.WebView find = sys(m.findViewById(R.id.web));
		// Finishes loading the find page first; a link tapped afterwards is overridden (returns
		// true) and opens UWActivity instead of loading in place.
		shadowOf(find).getWebViewClient().onPageFinished(find, AppUtils.getFindUrl(m));
		assertTrue(shadowOf(find).getWebViewClient().shouldOverrideUrlLoading(find, "http://news.example/a"));
		assertEquals("http://news.example/a", next(m, UWActivity.class).getStringExtra("url"));
		click(m, R.id.tab_mine);
		click(m, R.id.signed_rela);
		// The check-in page's data parameter decrypts to the user id.
		assertEquals("10001", data(next(m, UWActivity.class).getStringExtra("url")));
		click(m, R.id.qqgroup_rela);
		assertTrue(next(m, UWActivity.class).getStringExtra("url").startsWith("https://cvd.xiaoduoai.com/"));
		click(m, R.id.charge_rela);
		Intent charge = next(m, UWActivity.class);
		assertTrue(charge.getStringExtra("url").startsWith(MediaBackend.HOST + "/api/v2/product?data="));
		// The product data carries the token as a quoted string value.
		assertTrue(data(charge.getStringExtra("url")).contains("\"tk10001\""));
		assertTrue(charge.getBooleanExtra("vippay", false));

		UWActivity uw = Robolectric.buildActivity(UWActivity.class, charge).setup().get();
		android.webkit.WebView page = sys(uw.findViewById(R.id.webview_uw));
		assertEquals(charge.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
		// The chrome client's title callback fills the header text.
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, "VIP充值");
		assertEquals("VIP充值", ((TextView) uw.findViewById(R.id.title_uw)).getText().toString());
		click(uw, R.id.back_uw);
		assertTrue(uw.isFinishing());
	}

	/** A home site opens the video page titled with the site name; finished pages go to the history. */
	@Test
	public void videoPage() {
		MainActivity m = main(R.id.tab_home);
		AdapterView<?> grid = (AdapterView<?>) m.findViewById(R.id.web_grid);
		// Position 1 with id 1 opens the site whose id is 1, as webId below confirms.
		grid.performItemClick(null, 1, 1);
		Intent i = next(m, VideoPageActivity.class);
		VideoPageActivity v = Robolectric.buildActivity(VideoPageActivity.class, i).setup().get();
		assertEquals("爱奇艺", ((TextView) v.findViewById(R.id.title_videopage)).getText().toString());
		WebView x5 = (WebView) v.findViewById(R.id.webview_videopage);
		android.webkit.WebView page = sys(x5);
		assertEquals("http://m.iqiyi.com/dianying/", shadowOf(page).getLastLoadedUrl());
		// The site's start page finishing leaves history empty; the later page finishing adds one
		// entry.
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://m.iqiyi.com/dianying/");
		assertNull(history());
		x5.loadUrl("http://m.iqiyi.com/v_12.html");
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://m.iqiyi.com/v_12.html");
		HistoryItem h = history().get(0);
		assertEquals(1, history().size());
		assertEquals("爱奇艺", h.webName);
		assertEquals(1, h.webId);
		assertEquals(x5.getTitle(), h.title);
		assertEquals("http://m.iqiyi.com/v_12.html", h.url);
		click(v, R.id.back_videopage);
		assertTrue(v.isFinishing());
	}

	/** Watch history newest first, delete to the empty view, a tap reopens the page. */
	@Test
	public void watchHistory() {
		add(1, "剧A 1", "http://a.example/1");
		add(2, "剧B 2", "http://b.example/2");
		MainActivity m = main(R.id.tab_mine);
		click(m, R.id.history_rela);
		HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class, next(m, HistoryActivity.class)).setup().get();
		ListView list = (ListView) h.findViewById(R.id.list_history);
		// Lays out the rows, so getChildAt returns views to read and click.
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		// Newest first: B was added last, so it is row 0.
		assertEquals("剧B 2", ((TextView) row.findViewById(R.id.history_title)).getText().toString());
		assertEquals("观看时间:" + history().get(0).time, ((TextView) row.findViewById(R.id.history_time)).getText().toString());
		// Row 1 is the older site-1 entry; reopening marks the intent with history true and
		// carries the stored site bean.
		shadowOf(list).performItemClick(1);
		Intent i = next(h, VideoPageActivity.class);
		assertEquals("http://a.example/1", i.getStringExtra("weburl"));
		assertEquals("站1", ((VipCouponData) i.getSerializableExtra("webbean")).url);
		assertTrue(i.getBooleanExtra("history", false));
		// Deleting row 0 removes B from the stored history and from the adapter.
		row.findViewById(R.id.history_delete).performClick();
		assertEquals("剧A 1", history().get(0).title);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		// Rows are laid out again before deleting the last one; then the stored history is null
		// and the empty view replaces the list.
		list.getChildAt(0).findViewById(R.id.history_delete).performClick();
		assertNull(history());
		assertEquals(View.VISIBLE, h.findViewById(R.id.empty_history).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	/** About shows name and version name; questions its text; back closes both. */
	@Test
	public void aboutAndQuestions() throws Exception {
		MainActivity m = main(R.id.tab_mine);
		click(m, R.id.about_rela);
		UAActivity ua = Robolectric.buildActivity(UAActivity.class, next(m, UAActivity.class)).setup().get();
		assertEquals(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()), ((TextView) ua.findViewById(R.id.name_ua)).getText().toString());
		String ver = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		assertTrue(((TextView) ua.findViewById(R.id.version_ua)).getText().toString().endsWith(ver));
		click(ua, R.id.back_ua);
		assertTrue(ua.isFinishing());
		click(m, R.id.pro_rela);
		UQActivity uq = Robolectric.buildActivity(UQActivity.class, next(m, UQActivity.class)).setup().get();
		ArrayList<View> found = new ArrayList<>();
		uq.getWindow().getDecorView().findViewsWithText(found, ctx.getString(R.string.questions_text), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		click(uq, R.id.back_uq);
		assertTrue(uq.isFinishing());
	}

	private File apk() {
		// The download target: "102_" plus today's day of the year (day 45 gives 102_45.apk) in
		// external storage. The install intent must point at this same path.
		return new File(Environment.getExternalStorageDirectory(), "102_" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + ".apk");
	}

	private Dialog upgrade(MainActivity m) {
		// Opens the update check and waits for the version request to return before reading the
		// dialog.
		click(m, R.id.update_rela);
		TestBackend.deliver();
		Dialog d = ShadowDialog.getLatestDialog();
		// In this dialog the text_cancel view carries the upgrade label and starts the download,
		// while text_ok only closes it.
		assertEquals("升级", ((TextView) d.findViewById(R.id.text_cancel)).getText().toString());
		return d;
	}

	private void signers(String installed, String archive) {
		// Sets the installed package's signature and the archive info at the apk path, so the
		// app's signer comparison sees these two values.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).signatures = new Signature[] { new Signature(installed) };
		PackageInfo p = new PackageInfo();
		p.packageName = ctx.getPackageName();
		p.signatures = new Signature[] { new Signature(archive) };
		shadowOf(ctx.getPackageManager()).setPackageArchiveInfo(apk().getAbsolutePath(), p);
	}

	/** An older app gets the upgrade dialog; 取消 closes it; 升级 downloads with progress and installs. */
	@Test
	public void update() {
		// Same signer on both sides, so the download ends in an install.
		signers("0a0b", "0a0b");
		MainActivity m = main(R.id.tab_mine);
		Dialog d = upgrade(m);
		d.findViewById(R.id.text_ok).performClick();
		assertFalse(d.isShowing());
		upgrade(m).findViewById(R.id.text_cancel).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		TestBackend.deliver();
		// Progress reaches 100% and the progress dialog is dismissed once the download finishes.
		assertEquals("正在下载：100%", ((TextView) progress.findViewById(R.id.tipTextView)).getText().toString());
		assertFalse(progress.isShowing());
		Intent install = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk().getAbsolutePath(), install.getData().getPath());
	}

	/** Rules: another signer or a current version gives 已是最新版本 without installing. */
	@Test
	public void updateRules() {
		// Different signers: after the download no install starts, the file is gone and the
		// up-to-date toast shows.
		signers("0a0b", "0c0d");
		MainActivity m = main(R.id.tab_mine);
		upgrade(m).findViewById(R.id.text_cancel).performClick();
		TestBackend.deliver();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertFalse(apk().exists());
		assertNull(shadowOf(m).getNextStartedActivity());
		// With the server's latest version set to 101, the check answers with the toast, and the
		// latest dialog has no text_cancel view, so no upgrade dialog opened.
		server.setLatestVersion(101, new byte[1]);
		ShadowToast.reset();
		click(m, R.id.update_rela);
		TestBackend.deliver();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.text_cancel));
	}

	/** Clear cache empties the cache folders with the wait dialog until 缓存已删除. */
	@Test
	public void clearCache() throws Exception {
		// One file in a subfolder of the internal cache and one in the external cache, so both
		// folders and nesting are covered.
		File inner = new File(ctx.getCacheDir(), "web/a.tmp");
		inner.getParentFile().mkdirs();
		assertTrue(inner.createNewFile());
		File ext = new File(ctx.getExternalCacheDir(), "b.tmp");
		assertTrue(ext.createNewFile());
		MainActivity m = main(R.id.tab_mine);
		click(m, R.id.cache_rela);
		Dialog wait = ShadowDialog.getLatestDialog();
		// The clearing finishes outside the main thread, so this polls the main looper up to 50
		// times at 100 ms (about 5 s) until the done toast arrives.
		for (int i = 0; i < 50 && !"缓存已删除".equals(ShadowToast.getTextOfLatestToast()); i++) {
			((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("缓存已删除", ShadowToast.getTextOfLatestToast());
		assertFalse(wait.isShowing());
		assertFalse(inner.exists());
		assertFalse(ext.exists());
	}

	/** History rules: dedup by site and title without episode number, the 20 cap, delete out of range. */
	@Test
	public void historyRules() {
		// Site 1's "剧集 12" counts as the same show as its "剧集 3" (episode number dropped), so u3
		// replaces u1. Site 2 keeps its own entry, giving 别的剧, u3, u2 newest first.
		add(1, "剧集 3", "u1");
		add(2, "剧集 3", "u2");
		add(1, "剧集 12", "u3");
		add(1, "别的剧", "u4");
		ArrayList<HistoryItem> h = history();
		assertEquals(3, h.size());
		assertEquals("别的剧", h.get(0).title);
		assertEquals("u3", h.get(1).url);
		assertEquals("u2", h.get(2).url);
		for (int i = 0; i < 25; i++)
			add(3, "片" + (char) ('A' + i), "p" + i);
		assertEquals(20, history().size());
		assertEquals("p24", history().get(0).url);
		assertEquals("p5", history().get(19).url);
		// Index 20 is one past the end of the 20 entries and -1 is below it; both are ignored.
		AppUtils.removeHistoryItem(ctx, "10001", 20);
		AppUtils.removeHistoryItem(ctx, "10001", -1);
		assertEquals(20, history().size());
		// Index 0 is the newest entry, p24, so p23 moves to the front.
		AppUtils.removeHistoryItem(ctx, "10001", 0);
		assertEquals("p23", history().get(0).url);
		assertEquals(19, history().size());
	}
}
