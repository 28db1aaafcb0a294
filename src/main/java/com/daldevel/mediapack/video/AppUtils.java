/*
 * Gathers the app's static helpers: dialogs and toasts, JSON lists kept as strings in
 * SharedPreferences, account and VIP state, per-user task flags, notifications, and a few device
 * and package lookups. Most methods open a named preference file, read or write one key and commit
 * at once, so calls made one after another see each other's writes. Per-user data (watch history,
 * tasks, play time, task flags) lives in a file named by the WxUserId argument. Account data sits
 * in "userdata", and the four message lists with their unread counts sit in "msgdata". Saving
 * account or VIP data feeds notifyVipExpiring, which appends a system message, raises its unread
 * count and posts a notification. Responses to requests sent through an IWXAPI pass through one
 * static listener that sendWxRequest sets and handleWxResponse reads.
 */
package com.daldevel.mediapack.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevel.mediapack.crypto.util.AesCipher;
import com.daldevel.mediapack.video.model.CardState;
import com.daldevel.mediapack.video.model.HistoryItem;
import com.daldevel.mediapack.video.model.UserInfo;
import com.daldevel.mediapack.video.model.VipCouponData;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
	/**
	 * Four parallel arrays with five entries each: entry i of videoUrls, videoIcons, videoTypes
	 * and videoNames describes the same video, so any change must keep all four the same length
	 * and order.
	 */
	public static final String[] videoUrls = { "http://m.iqiyi.com/v_19rrf3e07c.html",
			"http://m.iqiyi.com/v_19rrf30dc4.html",
			"http://m.iqiyi.com/v_19rreixzio.html",
			"https://m.v.qq.com/play.html?cid=641dgjmod92qq07&vid=j0025ehlgjj&ptag=v_qq_com%23v.play.adaptor%233",
			"http://m.youku.com/video/id_XMzIwMzg4NTkyOA==.html" };

	public static final String[] videoIcons = { "http://img2.icons-cdn.example/app/icons/iqiyi.jpg",
			"http://img2.icons-cdn.example/app/icons/iqiyi.jpg",
			"http://img2.icons-cdn.example/app/icons/iqiyi.jpg",
			"http://img2.icons-cdn.example/app/icons/qq.png",
			"http://img2.icons-cdn.example/app/icons/youku.jpg" };

	public static final int[] videoTypes = { 1, 1, 1, 2, 4 };

	public static final String[] videoNames = { "爱奇艺", "爱奇艺", "爱奇艺", "腾讯视频", "优酷" };

	/**
	 * Held so showToast can cancel the toast it showed last before showing the next one.
	 * secondToast is a separate slot, so showSecondToast and showToast never cancel each other's
	 * toasts.
	 */
	static Toast toast = null;
	static Toast secondToast = null;

	/**
	 * Set by sendWxRequest and read by handleWxResponse. Only the most recent callback is kept, so
	 * a second request sent before the first response arrives replaces the first listener.
	 */
	private static WxResponseListener wxCallback;

	/**
	 * Shows a spinner dialog with the tip text and returns it so the caller can dismiss it later.
	 * When canCancel is false the back key can't close it, and touches outside the dialog never
	 * close it in either case.
	 */
	@SuppressLint("InflateParams")
	public static Dialog showLoadingDialog(Context context, String tip, boolean canCancel) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView textView = (TextView) view.findViewById(R.id.tipTextView);
		textView.setText(tip);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		img.startAnimation(animation);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		if (!canCancel) {
			dialog.setCancelable(false);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.show();
		return dialog;
	}

	/**
	 * Copies the whole stream into memory 1024 bytes at a time and decodes it with the platform
	 * default charset; the stream is left open for the caller to close. On an IOException the
	 * bytes read so far are still returned, so a broken read yields a truncated string instead of
	 * an error.
	 */
	public static String readStreamToString(InputStream in) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = in.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		String result = new String(outputStream.toByteArray());
		return result;
	}

	public static String encrypt(String source) {
		return AesCipher.encrypt(source);
	}

	/**
	 * Builds a request parameter string: the map becomes a JSON object, the JSON text is encrypted
	 * through AesCipher, and the result is URL-encoded as UTF-8 so it can sit in a query string. A
	 * null or empty map, or a JSON or encoding failure, gives an empty string, so callers can't
	 * tell a failure from having no parameters.
	 */
	public static String encodeParams(HashMap params) {
		if (params == null || params.isEmpty()) {
			return "";
		}
		try {
			JSONObject jsonObject = new JSONObject();
			Set<String> keySet = params.keySet();
			// Keys are iterated as String, so every key in the map must be a String; any other key
			// type throws ClassCastException here, and that exception is not caught.
			for (String key : keySet) {
				jsonObject.put(key, params.get(key));
			}
			return URLEncoder.encode(encrypt(jsonObject.toString()), "UTF-8");
		} catch (JSONException | UnsupportedEncodingException e) {
		}
		return "";
	}

	/**
	 * Returns a new array without the element at pos and leaves the source untouched. A pos
	 * outside 0 to length-1 matches nothing, so the copy then equals the source.
	 */
	private static JSONArray removeAt(JSONArray src, int pos) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < src.length(); i++) {
			if (i != pos) {
				array.put(src.opt(i));
			}
		}
		return array;
	}

	/**
	 * Drops every stored entry whose webid equals webid and whose title, with its last number cut
	 * off, equals the new title cut the same way. For example, with webid 1, a stored "Drama 4"
	 * and a new "Drama 5" both become "Drama ". The old episode is removed, so after
	 * addVideoHistory inserts the new one, one entry per series and site remains.
	 */
	private static JSONArray removeMatching(JSONArray src, int webid, String title) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < src.length(); i++) {
			JSONObject object = src.optJSONObject(i);
			int storedWebId = object.optInt("webid");
			String storedTitle = object.optString("title");
			String baseTitle = stripTrailingNumber(title);
			storedTitle = stripTrailingNumber(storedTitle);
			if (storedWebId == webid && baseTitle.equals(storedTitle)) {
				continue;
			}
			array.put(object);
		}
		return array;
	}

	// Cuts the title off before its last run of digits (e.g. an episode number)
	private static String stripTrailingNumber(String title) {
		String number = null;
		Pattern p = Pattern.compile("\\d+");
		Matcher m = p.matcher(title);
		// Keeps only the last run of digits found, so for "Ep3 part 12" number ends as "12".
		while (m.find()) {
			number = m.group(0);
		}
		if (!TextUtils.isEmpty(number)) {
			// lastIndexOf searches for the digit text itself, and because that run is the final
			// one, the match is its last occurrence: "Part 3 of 3" becomes "Part 3 of ". A title
			// without digits skips this branch and comes back whole.
			String n = title.substring(0, title.lastIndexOf(number));
			return n;
		}
		return title;
	}

	/**
	 * Handles an expired session locally. It calls registerPush with "*", wipes the whole
	 * "userdata" file through clearUserInfo and shows a short toast.
	 */
	public static void handleExpiredLogin(Activity activity) {
		XGPushManager.registerPush(activity, "*");
		clearUserInfo(activity);
		showToast(activity, "登录已过期，请重新登录", Toast.LENGTH_SHORT);
	}

	/**
	 * Follows the same layout rules and null-text defaults as showConfirmDialog, plus an ad
	 * container: when expressADView is given, it is rendered and added to bdadrela. The close
	 * icon, the OK text and the cancel text each get their own listener, and each listener holds
	 * the container, the cancelable flag, the dialog and the caller's listener.
	 */
	@SuppressLint("InflateParams")
	public static void showAdDialog(Activity activity, NativeExpressADView expressADView, String title, String message, String okButtonText, String cancelButtonText,
			boolean cancelable, DialogButtonListener listener) {
		final Dialog dialog = new Dialog(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.dialog_bdads, null);

		RelativeLayout bdadrela = (RelativeLayout) view.findViewById(R.id.bdadrela);
		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialogMessage = (TextView) view.findViewById(R.id.dialog_msg);
		TextView ok = (TextView) view.findViewById(R.id.text_ok);
		TextView cancel = (TextView) view.findViewById(R.id.text_cancel);
		ImageView adclose = (ImageView) view.findViewById(R.id.adclose);

		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setAttributes(lp);
		// The dialog itself is never cancelable by back or by an outside touch. The cancelable
		// argument is only handed on to the click listeners.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		if (expressADView != null) {
			expressADView.render();
			bdadrela.addView(expressADView);
		}
		if (title != null) {
			dialogTitle.setText(title);
		} else {
			dialogTitle.setText("提示");
		}
		if (message != null) {
			dialogMessage.setText(message);
		} else {
			dialogMessage.setText("退出程序");
		}
		if (okButtonText != null) {
			ok.setText(okButtonText);
		} else {
			ok.setText("是");
		}
		if (cancelButtonText != null) {
			cancel.setText(cancelButtonText);
		} else {
			cancel.setText("否");
		}

		adclose.setOnClickListener(new RemoveViewAltRightButtonListener(bdadrela, cancelable, dialog, listener));
		ok.setOnClickListener(new RemoveViewLeftButtonListener(bdadrela, cancelable, dialog, listener));
		cancel.setOnClickListener(new RemoveViewRightButtonListener(bdadrela, cancelable, dialog, listener));
		dialog.show();
	}

	/**
	 * Stores the unread count for the system message card; getSystemMessageState reads it back as
	 * count.
	 */
	public static void saveSystemShowFlag(Context context, int flag) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("xitong_show", flag).commit();
	}

	/**
	 * Appends one message object to the JSON array stored as a string under "xitong". Appending
	 * keeps the newest message last, and that is the one getSystemMessageState shows. createdAt is
	 * in seconds, since readers multiply it by 1000. If the stored string isn't valid JSON, the
	 * method returns without saving.
	 */
	public static void addSystemMessage(Context context, int msgType, String title, String content, String des, String url, long createdAt, boolean isUser,
			boolean showTime) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		try {
			String systemStr = sp.getString("xitong", null);
			JSONArray array;
			if (TextUtils.isEmpty(systemStr)) {
				array = new JSONArray();
			} else {
				array = new JSONArray(systemStr);
			}
			JSONObject object = new JSONObject();
			object.put("id", msgType);
			object.put("title", title);
			object.put("content", content);
			object.put("des", des);
			object.put("created_at", createdAt);
			object.put("isuser", isUser);
			object.put("showtime", showTime);
			object.put("url", url);
			array.put(object);
			Editor editor = sp.edit();
			editor.putString("xitong", array.toString()).commit();
		} catch (JSONException e) {
		}
	}

	/**
	 * vipdate arrives in seconds and is stored in milliseconds, so 100 becomes 100000.
	 * notifyVipExpiring then may post an expiry notice when days is 1 to 3, subject to its
	 * once-a-day check. Unlike saveUserInfo, this method doesn't reset that check first.
	 */
	public static void saveVipDate(Context context, long vipdate, int days) {
		SharedPreferences sp = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong("vipdate", vipdate * 1000).putInt("days", days).commit();
		notifyVipExpiring(context, days);
	}

	/**
	 * Cancels the previous toast from this method before making the new one, so rapid calls
	 * replace the message instead of queueing behind it. The toast's own view gets the toast_back
	 * background.
	 */
	public static void showToast(Context mContext, CharSequence s, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(mContext, s, duration);
		View v = toast.getView();
		v.setBackgroundResource(R.drawable.toast_back);
		toast.setView(v);
		toast.show();
	}

	/**
	 * Holds the site list JSON that loadVideoSites reads instead of its built-in list.
	 */
	public static void saveVideoStatus(Context context, String status) {
		SharedPreferences sp = context.getSharedPreferences("videostatus", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("videostatus", status).commit();
	}

	/**
	 * Removes the history entry at pos from this user's list. An empty or unparsable list, or a
	 * pos at or past the end, leaves storage untouched. A negative pos rewrites the list
	 * unchanged, because removeAt then matches nothing.
	 */
	public static void removeHistoryItem(Context context, String WxUserId, int pos) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		String videoHistory = sp.getString("videohistory", null);
		if (TextUtils.isEmpty(videoHistory)) {
		} else {
			try {
				JSONArray jsonArray = new JSONArray(videoHistory);
				if (jsonArray == null || jsonArray.length() <= pos) {
				} else {
					JSONArray newArray = removeAt(jsonArray, pos);
					// An emptied list deletes the key, so getVideoHistory then returns null rather
					// than an empty list.
					if (newArray.length() == 0) {
						Editor editor = sp.edit();
						editor.remove("videohistory").commit();
					} else {
						Editor editor = sp.edit();
						editor.putString("videohistory", newArray.toString()).commit();
					}
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Records a watched video at the front of this user's history. The site's id, url and content
	 * are written as webid, webname and webicon, matching how loadVideoSites fills them (name in
	 * url, icon in content). Older entries of the same series on the same site are dropped first,
	 * and insertAtHead caps the list at 20.
	 */
	@SuppressLint("SimpleDateFormat")
	public static void addVideoHistory(Context context, String WxUserId, VipCouponData site, String title, String url) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		String videoHistory = sp.getString("videohistory", null);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			JSONObject jsonObject = new JSONObject();
			int webId = site.id;
			jsonObject.put("webid", webId);
			jsonObject.put("webname", site.url);
			jsonObject.put("webicon", site.content);
			jsonObject.put("title", title);
			// The time is local wall-clock time stored as text. Entries are ordered by insertion,
			// not by this field.
			jsonObject.put("time", simpleDateFormat.format(new Date()));
			jsonObject.put("url", url);
			JSONArray jsonArray;
			if (TextUtils.isEmpty(videoHistory)) {
				jsonArray = new JSONArray();
			} else {
				jsonArray = new JSONArray(videoHistory);
				if (jsonArray.length() > 0) {
					// removeMatching returns a new array, so this reassignment is needed before
					// insertAtHead changes the array in place.
					jsonArray = removeMatching(jsonArray, webId, title);
				}
			}
			insertAtHead(jsonArray, jsonObject);
			Editor editor = sp.edit();
			editor.putString("videohistory", jsonArray.toString()).commit();
		} catch (JSONException e) {
		}
	}

	// Shifts entries one place back and puts child first; the list holds at most 20 entries
	private static void insertAtHead(JSONArray array, JSONObject child) {
		// With 3 entries, len is 3: slot 3 receives entry 2, then slot 2 gets entry 1, slot 1 gets
		// entry 0, and child lands at 0, giving 4 entries. With 20 entries, len is 19, so slot 19
		// is overwritten by entry 18, the oldest entry falls off and the length stays 20. An empty
		// array just gets child at 0.
		int len = array.length() > 19 ? 19 : array.length();
		// Walking downward matters: copying upward would spread entry 0 into every slot.
		for (int i = len; i >= 0; i--) {
			try {
				if (i > 0) {
					array.put(i, array.opt(i - 1));
				} else {
					array.put(0, child);
				}
			} catch (JSONException e) {

			}
		}
	}

	/**
	 * A null task removes the key rather than storing the text "null". isTaskNotCompleted and
	 * removeTask also treat a stored "null" string as an empty list.
	 */
	public static void saveTask(Context context, String WxUserId, String task) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		if (task == null) {
			Editor editor = sp.edit();
			editor.remove("task").commit();
		} else {
			Editor editor = sp.edit();
			editor.putString("task", task).commit();
		}
	}

	/**
	 * Saves the whole account record into "userdata" in one commit. An empty or literal "null"
	 * nick falls back to weixin when that is usable, and otherwise to mobile, even if mobile is
	 * empty. For example, nick "null", weixin "" and mobile "138" give nick "138". vipdate is
	 * converted from seconds to milliseconds.
	 */
	public static void saveUserInfo(Context context, String id, String nick, String weixin, String mobile, String userpic, String tokenid, long vipdate, int days,
			int level) {
		SharedPreferences sp = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		if (TextUtils.isEmpty(nick) || nick.equals("null")) {
			if (!TextUtils.isEmpty(weixin) && !weixin.equals("null")) {
				nick = weixin;
			} else {
				nick = mobile;
			}
		}
		Editor editor = sp.edit();
		editor.putString("id", id).putString("nick", nick).putString("weixin", weixin).putString("mobile", mobile).putString("userpic", userpic).putString("tokenid", tokenid)
				.putLong("vipdate", vipdate * 1000).putInt("days", days).putInt("level", level).commit();
		// Clearing the day marker first means the expiry check that follows always runs here, even
		// if a notice was already posted today.
		resetToday(context);
		notifyVipExpiring(context, days);
	}

	/**
	 * Shows a centered two-button dialog on a transparent window background. A null title, message
	 * or button text falls back to a fixed default. Back and outside touches never close it; the
	 * OK and cancel listeners receive the cancelable flag, the dialog and the caller's listener.
	 */
	@SuppressLint("InflateParams")
	public static void showConfirmDialog(Context context, String title, String message, String okButtonText, String cancelButtonText, boolean cancelable,
			DialogButtonListener listener) {
		Dialog dialog = new Dialog(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_base, null);

		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialogMessage = (TextView) view.findViewById(R.id.dialog_msg);
		TextView ok = (TextView) view.findViewById(R.id.text_ok);
		TextView cancel = (TextView) view.findViewById(R.id.text_cancel);

		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		if (title != null) {
			dialogTitle.setText(title);
		} else {
			dialogTitle.setText("提示");
		}
		if (message != null) {
			dialogMessage.setText(message);
		} else {
			dialogMessage.setText("退出程序");
		}
		if (okButtonText != null) {
			ok.setText(okButtonText);
		} else {
			ok.setText("是");
		}
		if (cancelButtonText != null) {
			cancel.setText(cancelButtonText);
		} else {
			cancel.setText("否");
		}

		ok.setOnClickListener(new LeftButtonClickListener(cancelable, dialog, listener));
		cancel.setOnClickListener(new RightButtonClickListener(cancelable, dialog, listener));
		dialog.show();
	}

	/**
	 * Delivers the response to the callback stored by sendWxRequest, then finishes the activity
	 * that received it. If no request has been sent since the process started, wxCallback is null
	 * and this throws a NullPointerException before finish runs.
	 */
	public static void handleWxResponse(BaseResp resp, Activity activity) {
		wxCallback.onResponse(resp);
		activity.finish();
	}

	/**
	 * The callback has to be stored before sendReq, because the response arrives later through
	 * handleWxResponse.
	 */
	public static void sendWxRequest(IWXAPI api, BaseReq req, WxResponseListener callback) {
		wxCallback = callback;
		api.sendReq(req);
	}

	/**
	 * Builds the site grid from the JSON list saved by saveVideoStatus, or from the built-in list
	 * below when none is stored. Each entry's url goes into title, its icon into content and its
	 * name into url; addVideoHistory reads them back under the same mapping. If the JSON can't be
	 * parsed, the method returns null.
	 */
	public static VipCouponData[] loadVideoSites(Context context) {
		VipCouponData result[] = null;
		SharedPreferences sp = context.getSharedPreferences("videostatus", Context.MODE_PRIVATE);
		// Built-in site list, used when none has been saved
		String base = "[{\"id\":12,\"url\":\"http://ys.videosite.example/\",\"icon\":\"http://img2.icons-cdn.example/app/icons/ku7.png\",\"name\":\"酷7视频\",\"status\":1},{\"id\":1,\"url\":\"http://m.iqiyi.com/dianying/\",\"icon\":\"http://img2.icons-cdn.example/app/icons/iqiyi.png\",\"name\":\"爱奇艺\",\"status\":1},{\"id\":2,\"url\":\"http://m.v.qq.com/tv.html\",\"icon\":\"http://img2.icons-cdn.example/app/icons/qq.png\",\"name\":\"腾讯视频\",\"status\":1},{\"id\":5,\"url\":\"http://m.le.com/movie/\",\"icon\":\"http://img2.icons-cdn.example/app/icons/le.png\",\"name\":\"乐视视频\",\"status\":1},{\"id\":6,\"url\":\"http://m.pptv.com/?location=m_channel_tv\",\"icon\":\"http://img2.icons-cdn.example/app/icons/pptv.png\",\"name\":\"PPTV\",\"status\":1},{\"id\":7,\"url\":\"https://m.mgtv.com/channel/show/\",\"icon\":\"http://img2.icons-cdn.example/app/icons/mgtv.png\",\"name\":\"芒果TV\",\"status\":1},{\"id\":8,\"url\":\"http://haokan.baidu.com/\",\"icon\":\"http://img2.icons-cdn.example/app/icons/haokan.png\",\"name\":\"好看视频\",\"status\":1},{\"id\":9,\"url\":\"http://vip.1905.com/\",\"icon\":\"http://img2.icons-cdn.example/app/icons/1905.png\",\"name\":\"1905\",\"status\":1},{\"id\":10,\"url\":\"http://www.meipai.com/\",\"icon\":\"http://img2.icons-cdn.example/app/icons/meipai.png\",\"name\":\"美拍视频\",\"status\":1},{\"id\":13,\"url\":\"https://m.ku6.com/index\",\"icon\":\"http://img2.icons-cdn.example/app/icons/ku6.png\",\"name\":\"酷六视频\",\"status\":1},{\"id\":14,\"url\":\"http://www.huya.com/1548056073\",\"icon\":\"http://img2.icons-cdn.example/app/icons/gp.png\",\"name\":\"香港鬼片\",\"status\":1},{\"id\":15,\"url\":\"http://www.huya.com/2004045220\",\"icon\":\"http://img2.icons-cdn.example/app/icons/hsyp.png\",\"name\":\"火速阅片\",\"status\":1}]";
		base = sp.getString("videostatus", base);
		try {
			JSONArray array = new JSONArray(base);
			int max = array.length();
			// Adds one empty slot when the count isn't a multiple of four and is below twelve. For
			// example, 5 sites give 6 slots and 7 give 8, while the 12 built-in sites, or any 13
			// or more, keep their count. The extra slot stays null, so callers must skip null
			// entries.
			if (max % 4 != 0 && max < 12) {
				max++;
			}
			result = new VipCouponData[max];
			for (int i = 0; i < result.length; i++) {
				JSONObject object = array.optJSONObject(i);
				// optJSONObject returns null past the end of the array, which is how the padding
				// slot stays empty.
				if (object != null) {
					VipCouponData temp = new VipCouponData();
					temp.id = object.optInt("id");
					temp.title = object.optString("url");
					temp.content = object.optString("icon");
					temp.url = object.optString("name");
					result[i] = temp;
				}
			}
		} catch (JSONException e) {
		}
		return result;
	}

	/**
	 * Returns the markup saved by saveAdJs, with its links already rewritten, or null if nothing
	 * was saved.
	 */
	public static String getAdJs(Context context) {
		SharedPreferences sp = context.getSharedPreferences("adjs", Context.MODE_PRIVATE);
		String adjs = sp.getString("adjs", null);
		return adjs;
	}

	public static String decrypt(String dest) {
		return AesCipher.decrypt(dest);
	}

	/**
	 * Stores the unread count for the fuli card, which getFuliState reads back.
	 */
	public static void saveFuliShow(Context context, int flag) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("fuli_show", flag).commit();
	}

	/**
	 * Works like addSystemMessage, but appends to the "fuli" list that getFuliState reads.
	 */
	public static void addFuliMessage(Context context, int msgType, String title, String content, String des, String url, long createdAt, boolean isUser, boolean showTime) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		try {
			String messages = sp.getString("fuli", null);
			JSONArray array;
			if (TextUtils.isEmpty(messages)) {
				array = new JSONArray();
			} else {
				array = new JSONArray(messages);
			}
			JSONObject object = new JSONObject();
			object.put("id", msgType);
			object.put("title", title);
			object.put("content", content);
			object.put("des", des);
			object.put("created_at", createdAt);
			object.put("isuser", isUser);
			object.put("showtime", showTime);
			object.put("url", url);
			array.put(object);
			Editor editor = sp.edit();
			editor.putString("fuli", array.toString()).commit();
		} catch (JSONException e) {
		}
	}

	/**
	 * Works like showToast but uses its own slot, so a toast from here and one from showToast
	 * don't cancel each other.
	 */
	public static void showSecondToast(Context mContext, CharSequence s, int duration) {
		if (secondToast != null) {
			secondToast.cancel();
		}
		secondToast = Toast.makeText(mContext, s, duration);
		View v = secondToast.getView();
		v.setBackgroundResource(R.drawable.toast_back);
		secondToast.setView(v);
		secondToast.show();
	}

	/**
	 * Removes only the history key; the rest of this user's file, such as tasks and play time,
	 * stays.
	 */
	public static void clearVideoHistory(Context context, String WxUserId) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.remove("videohistory").commit();
	}

	/**
	 * The task key holds ids as comma-separated text, and this returns false only when id appears
	 * there as an exact item. With "3,7,9", id 7 gives false and id 1 gives true; "17" doesn't
	 * match 7. A missing, empty or "null" value gives true for every id.
	 */
	public static boolean isTaskNotCompleted(Context context, String WxUserId, int id) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		String task = sp.getString("task", null);
		if (TextUtils.isEmpty(task)) {
			return true;
		} else {
			if (task.equals("null")) {
				return true;
			}
			String[] ids = task.split(",");
			for (String t : ids) {
				if (t.equals(String.valueOf(id))) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Falls back to a fixed page URL when saveFindUrl hasn't stored one.
	 */
	public static String getFindUrl(Context context) {
		SharedPreferences sp = context.getSharedPreferences("finddata", Context.MODE_PRIVATE);
		String url = sp.getString("findurl", "http://3g.163.com/touch/all");
		return url;
	}

	/**
	 * Converts this user's stored history into HistoryItem objects in stored order, which is
	 * newest first as addVideoHistory writes it. It returns null, not an empty list, when nothing
	 * is stored, the list is empty or the JSON can't be parsed.
	 */
	public static ArrayList getVideoHistory(Context context, String WxUserId) {
		ArrayList items = null;
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		String videoHistory = sp.getString("videohistory", null);
		if (TextUtils.isEmpty(videoHistory)) {
		} else {
			try {
				JSONArray array = new JSONArray(videoHistory);
				if (array == null || array.length() <= 0) {
				} else {
					items = new ArrayList<HistoryItem>();
					for (int i = 0; i < array.length(); i++) {
						HistoryItem historyItem = new HistoryItem();
						JSONObject object = array.optJSONObject(i);
						historyItem.webId = object.optInt("webid");
						historyItem.webName = object.optString("webname");
						historyItem.webIcon = object.optString("webicon");
						historyItem.title = object.optString("title");
						historyItem.url = object.optString("url");
						historyItem.time = object.optString("time");
						items.add(historyItem);
					}
				}
			} catch (JSONException e) {
			}
		}
		return items;
	}

	/**
	 * Stores the unread count for the kefu card, which getKefuState reads back.
	 */
	public static void saveKefuShow(Context context, int flag) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("kefu_show", flag).commit();
	}

	/**
	 * Works like addSystemMessage, but appends to the "kefu" list that getKefuState reads.
	 */
	public static void addKefuMessage(Context context, int msgType, String title, String content, String des, String url, long createdAt, boolean isUser, boolean showTime) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		try {
			String messages = sp.getString("kefu", null);
			JSONArray array;
			if (TextUtils.isEmpty(messages)) {
				array = new JSONArray();
			} else {
				array = new JSONArray(messages);
			}
			JSONObject object = new JSONObject();
			object.put("id", msgType);
			object.put("title", title);
			object.put("content", content);
			object.put("des", des);
			object.put("created_at", createdAt);
			object.put("isuser", isUser);
			object.put("showtime", showTime);
			object.put("url", url);
			array.put(object);
			Editor editor = sp.edit();
			editor.putString("kefu", array.toString()).commit();
		} catch (JSONException e) {
		}
	}

	/**
	 * Rewrites the task list without any exact occurrence of id. For example, "3,7,9" minus 7 is
	 * built as "3,9," and the trailing comma is cut to give "3,9". If nothing remains,
	 * saveTask(null) removes the key; a missing or "null" list is left alone.
	 */
	public static void removeTask(Context context, String WxUserId, int id) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		String task = sp.getString("task", null);
		if (TextUtils.isEmpty(task)) {

		} else {
			if (task.equals("null")) {

			} else {
				String[] ids = task.split(",");
				StringBuffer buffer = new StringBuffer();
				for (String t : ids) {
					if (!t.equals(String.valueOf(id))) {
						buffer.append(t + ",");
					}
				}
				if (buffer.length() > 0) {
					saveTask(context, WxUserId, buffer.deleteCharAt(buffer.length() - 1).toString());
				} else {
					saveTask(context, WxUserId, null);
				}
			}
		}
	}

	/**
	 * Shows a one-button dialog with the same layout rules and text defaults as showConfirmDialog.
	 * The OK text gets a SimpleDismissClickListener holding the dialog, since back and outside
	 * touches are disabled.
	 */
	@SuppressLint("InflateParams")
	public static void showWxAlertDialog(Context context, String title, String message) {
		Dialog dialog = new Dialog(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_wxalert, null);

		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialogMessage = (TextView) view.findViewById(R.id.dialog_msg);
		TextView ok = (TextView) view.findViewById(R.id.text_ok);

		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		if (title != null) {
			dialogTitle.setText(title);
		} else {
			dialogTitle.setText("提示");
		}
		if (message != null) {
			dialogMessage.setText(message);
		} else {
			dialogMessage.setText("退出程序");
		}

		ok.setOnClickListener(new SimpleDismissClickListener(dialog));
		dialog.show();
	}

	/**
	 * Returns the raw text saved by saveTjData in "homedata", or null.
	 */
	public static String getTjData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("homedata", Context.MODE_PRIVATE);
		String data = sp.getString("tjdata", null);
		return data;
	}

	/**
	 * Stores the unread count for the tuijian card, which getTuijianState reads back.
	 */
	public static void saveTuijianShow(Context context, int flag) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("tuijian_show", flag).commit();
	}

	/**
	 * Works like addSystemMessage, but appends to the "tuijian" list that getTuijianState reads.
	 */
	public static void addTuijianMessage(Context context, int msgType, String title, String content, String des, String url, long createdAt, boolean isUser, boolean showTime) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		try {
			String messages = sp.getString("tuijian", null);
			JSONArray array;
			if (TextUtils.isEmpty(messages)) {
				array = new JSONArray();
			} else {
				array = new JSONArray(messages);
			}
			JSONObject object = new JSONObject();
			object.put("id", msgType);
			object.put("title", title);
			object.put("content", content);
			object.put("des", des);
			object.put("created_at", createdAt);
			object.put("isuser", isUser);
			object.put("showtime", showTime);
			object.put("url", url);
			array.put(object);
			Editor editor = sp.edit();
			editor.putString("tuijian", array.toString()).commit();
		} catch (JSONException e) {
		}
	}

	public static void saveAdJs(Context context, String html) {
		SharedPreferences sp = context.getSharedPreferences("adjs", Context.MODE_PRIVATE);
		html = html.replaceAll("href=\"", "href=\"formjsad:");
		Editor editor = sp.edit();
		editor.putString("adjs", html).commit();
	}

	/**
	 * Replaces the whole system list and its unread count in one commit, unlike addSystemMessage,
	 * which appends.
	 */
	public static void saveSystemMessages(Context context, String messages, int flag) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("xitong", messages).putInt("xitong_show", flag).commit();
	}

	/**
	 * Posts a notification that opens GetVipCardActivity. The id is random from 0 to 9998, so a
	 * new notice usually doesn't replace an earlier one. Request code 0 with FLAG_UPDATE_CURRENT
	 * makes all of them share one PendingIntent.
	 */
	private static void showNotification(Context context, String title, String body) {
		Random random = new Random();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);
		notifyBuilder.setSmallIcon(R.drawable.icon_01).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_01)).setContentTitle(title)
				.setContentText(body).setAutoCancel(true);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, GetVipCardActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		notifyBuilder.setContentIntent(pendingIntent);
		notificationManager.notify(random.nextInt(9999), notifyBuilder.build());
	}

	/**
	 * Clears the entire "msgdata" file, which holds the lists and unread counts of all four
	 * message kinds.
	 */
	public static void clearMessages(Context context) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.clear().commit();
	}

	/**
	 * Updates only the level and leaves the rest of "userdata".
	 */
	public static void saveLevel(Context context, int level) {
		SharedPreferences sp = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("level", level).commit();
	}

	public static void saveFindUrl(Context context, String url) {
		SharedPreferences sp = context.getSharedPreferences("finddata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("findurl", url).commit();
	}

	/**
	 * Replaces the whole fuli list and its unread count together.
	 */
	public static void saveFuliMessages(Context context, String messages, int flag) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("fuli", messages).putInt("fuli_show", flag).commit();
	}

	/**
	 * Builds the system message card from the last element of the "xitong" list, the one appended
	 * most recently. A user message shows its content, and any other message shows its des. Title,
	 * icon and count are set even when the list is missing or can't be parsed; count comes from
	 * xitong_show, which is 0 when unset.
	 */
	@SuppressLint("SimpleDateFormat")
	public static CardState getSystemMessageState(Context context) {
		CardState cardState = new CardState();
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		String systemStr = sp.getString("xitong", null);
		int flag = sp.getInt("xitong_show", 0);
		if (TextUtils.isEmpty(systemStr)) {
		} else {
			try {
				JSONArray array = new JSONArray(systemStr);
				if (array == null || array.length() <= 0) {

				} else {
					JSONObject object = array.optJSONObject(array.length() - 1);
					cardState.isUser = object.optBoolean("isuser");
					if (cardState.isUser) {
						cardState.content = object.optString("content");
					} else {
						cardState.content = object.optString("des");
					}
					// created_at is stored in seconds, so 60 becomes 60000 ms before being printed
					// as month-day hour:minute.
					long createdAt = object.optLong("created_at") * 1000;
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
					cardState.time = sdf.format(new Date(createdAt));
				}
			} catch (JSONException e) {
			}
		}
		cardState.title = "系统消息";
		cardState.iconRes = R.drawable.assort_sys;
		cardState.count = flag;
		return cardState;
	}

	/**
	 * Announces a granted VIP period. It appends a system message with today's date and the day
	 * count, raises the system unread count by one, posts a notification and shows a centered
	 * toast whose background image depends on days.
	 */
	@SuppressLint("SimpleDateFormat")
	public static void notifyVipGift(Context context, int days) {
		long created = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String message = "恭喜您" + sdf.format(new Date(created)) + "成功领取VIP" + days + "天";
		addSystemMessage(context, 0, "领取通知", message, message, null, created / 1000, false, true);
		CardState state = getSystemMessageState(context);
		// The count is read back after the append, so the new unread value is the stored flag plus
		// one; for example, 2 unread becomes 3.
		saveSystemShowFlag(context, state.count + 1);
		showNotification(context, "系统消息", message);
		Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		View v = toast.getView();
		// Only the listed day counts have an image. Any other value keeps the toast's default
		// background, and the toast text is empty.
		switch (days) {
		case 365:
			v.setBackgroundResource(R.drawable.vipday_365);
			break;
		case 180:
			v.setBackgroundResource(R.drawable.vipday_180);
			break;
		case 90:
			v.setBackgroundResource(R.drawable.vipday_90);
			break;
		case 30:
			v.setBackgroundResource(R.drawable.vipday_30);
			break;
		case 7:
			v.setBackgroundResource(R.drawable.vipday_7);
			break;
		case 3:
			v.setBackgroundResource(R.drawable.vipday_3);
			break;
		case 1:
			v.setBackgroundResource(R.drawable.vipday_1);
			break;
		}
		toast.setView(v);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void saveQqKey(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("qqgroup", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("qqkey", key).commit();
	}

	/**
	 * Replaces the whole kefu list and its unread count together.
	 */
	public static void saveKefuMessages(Context context, String messages, int flag) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("kefu", messages).putInt("kefu_show", flag).commit();
	}

	/**
	 * Builds the card the same way as getSystemMessageState, but from the "fuli" list and the
	 * fuli_show count.
	 */
	@SuppressLint("SimpleDateFormat")
	public static CardState getFuliState(Context context) {
		CardState cardState = new CardState();
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		String messages = sp.getString("fuli", null);
		int flag = sp.getInt("fuli_show", 0);
		if (TextUtils.isEmpty(messages)) {

		} else {
			try {
				JSONArray array = new JSONArray(messages);
				if (array == null || array.length() <= 0) {

				} else {
					JSONObject object = array.optJSONObject(array.length() - 1);
					cardState.isUser = object.optBoolean("isuser");
					if (cardState.isUser) {
						cardState.content = object.optString("content");
					} else {
						cardState.content = object.optString("des");
					}
					long createdAt = object.optLong("created_at") * 1000;
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
					cardState.time = sdf.format(new Date(createdAt));
				}
			} catch (JSONException e) {

			}
		}
		cardState.title = "福利社";
		cardState.iconRes = R.drawable.assort_fuli;
		cardState.count = flag;
		return cardState;
	}

	// Posts an expiry notice at most once a day while 1 to 3 VIP days remain
	private static void notifyVipExpiring(Context context, int days) {
		// Days of 0 or less, or more than 3, return at once without any notice.
		if (days <= 3 && days > 0) {
		} else {
			return;
		}
		// checkTodayFirst records today even when it returns true. The first call on a given day
		// posts the notice, and later calls that day stop here until resetToday clears the marker.
		if (checkTodayFirst(context)) {
			return;
		}
		long created = System.currentTimeMillis();
		String message = "抱歉，您的VIP即将于" + days + "日后过期，请及时到“领VIP”内领取时长";
		addSystemMessage(context, 0, "到期通知", message, message, null, created / 1000, false, true);
		CardState state = getSystemMessageState(context);
		// Works like notifyVipGift: reading the count after the append raises the unread value by
		// one.
		saveSystemShowFlag(context, state.count + 1);
		showNotification(context, "系统消息", message);
	}

	/**
	 * Replaces the whole tuijian list and its unread count together.
	 */
	public static void saveTuijianMessages(Context context, String messages, int flag) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("tuijian", messages).putInt("tuijian_show", flag).commit();
	}

	/**
	 * Returns false until setTask7Shown has stored true in this user's file.
	 */
	public static boolean isTask7Shown(Context context, String WxUserId) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		boolean show = sp.getBoolean("task7show", false);
		return show;
	}

	/**
	 * Builds the card the same way as getSystemMessageState, but from the "kefu" list and the
	 * kefu_show count.
	 */
	@SuppressLint("SimpleDateFormat")
	public static CardState getKefuState(Context context) {
		CardState cardState = new CardState();
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		String messages = sp.getString("kefu", null);
		int flag = sp.getInt("kefu_show", 0);
		if (TextUtils.isEmpty(messages)) {

		} else {
			try {
				JSONArray array = new JSONArray(messages);
				if (array == null || array.length() <= 0) {

				} else {
					JSONObject object = array.optJSONObject(array.length() - 1);
					cardState.isUser = object.optBoolean("isuser");
					if (cardState.isUser) {
						cardState.content = object.optString("content");
					} else {
						cardState.content = object.optString("des");
					}
					long createdAt = object.optLong("created_at") * 1000;
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
					cardState.time = sdf.format(new Date(createdAt));
				}
			} catch (JSONException e) {

			}
		}
		cardState.title = "客服";
		cardState.iconRes = R.drawable.assort_kefu;
		cardState.count = flag;
		return cardState;
	}

	public static void setTask7Shown(Context context, String WxUserId) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("task7show", true).commit();
	}

	/**
	 * Builds the card the same way as getSystemMessageState, but from the "tuijian" list and the
	 * tuijian_show count.
	 */
	@SuppressLint("SimpleDateFormat")
	public static CardState getTuijianState(Context context) {
		CardState cardState = new CardState();
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		String messages = sp.getString("tuijian", null);
		int flag = sp.getInt("tuijian_show", 0);
		if (TextUtils.isEmpty(messages)) {

		} else {
			try {
				JSONArray array = new JSONArray(messages);
				if (array == null || array.length() <= 0) {

				} else {
					JSONObject object = array.optJSONObject(array.length() - 1);
					cardState.isUser = object.optBoolean("isuser");
					if (cardState.isUser) {
						cardState.content = object.optString("content");
					} else {
						cardState.content = object.optString("des");
					}
					long createdAt = object.optLong("created_at") * 1000;
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
					cardState.time = sdf.format(new Date(createdAt));
				}
			} catch (JSONException e) {

			}
		}
		cardState.title = "影视推荐";
		cardState.iconRes = R.drawable.assort_tuijian;
		cardState.count = flag;
		return cardState;
	}

	public static boolean isTask8Shown(Context context, String WxUserId) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		boolean show = sp.getBoolean("task8show", false);
		return show;
	}

	public static String getSystemMessages(Context context) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		String messages = sp.getString("xitong", null);
		return messages;
	}

	public static void setTask8Shown(Context context, String WxUserId) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("task8show", true).commit();
	}

	public static String getFuliMessages(Context context) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		String messages = sp.getString("fuli", null);
		return messages;
	}

	public static boolean isTask9Shown(Context context, String WxUserId) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		boolean show = sp.getBoolean("task9show", false);
		return show;
	}

	public static String getKefuMessages(Context context) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		String messages = sp.getString("kefu", null);
		return messages;
	}

	public static void setTask9Shown(Context context, String WxUserId) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("task9show", true).commit();
	}

	public static String getTuijianMessages(Context context) {
		SharedPreferences sp = context.getSharedPreferences("msgdata", Context.MODE_PRIVATE);
		String messages = sp.getString("tuijian", null);
		return messages;
	}

	public static boolean isTask11Shown(Context context, String WxUserId) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		boolean show = sp.getBoolean("task11show", false);
		return show;
	}

	/**
	 * Reads every account field from "userdata". Missing strings come back null and missing
	 * numbers 0, so after clearUserInfo vipExpireTime is 0. vipExpireTime is in milliseconds, as
	 * saveUserInfo and saveVipDate store it.
	 */
	public static UserInfo getUserInfo(Context context) {
		UserInfo userInfo = new UserInfo();
		SharedPreferences sp = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		userInfo.userId = sp.getString("id", null);
		userInfo.weixin = sp.getString("weixin", null);
		userInfo.nickName = sp.getString("nick", null);
		userInfo.mobile = sp.getString("mobile", null);
		userInfo.avatarUrl = sp.getString("userpic", null);
		userInfo.token = sp.getString("tokenid", null);
		userInfo.vipExpireTime = sp.getLong("vipdate", 0);
		userInfo.days = sp.getInt("days", 0);
		userInfo.vipLevel = sp.getInt("level", 0);
		return userInfo;
	}

	public static void setTask11Shown(Context context, String WxUserId) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("task11show", true).commit();
	}

	/**
	 * Clears the whole "userdata" file, not only the token.
	 */
	public static void clearUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.clear().commit();
	}

	/**
	 * Records today's day of the year the first time only. -1 marks "not set", since DAY_OF_YEAR
	 * runs from 1 to 366.
	 */
	public static void initTask7Date(Context context, String WxUserId) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		int task7 = sp.getInt("task7", -1);
		if (task7 != -1) {
			return;
		}
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		Editor editor = sp.edit();
		editor.putInt("task7", day).commit();
	}

	/**
	 * Returns the Settings.Secure ANDROID_ID string for this device.
	 */
	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId;
	}

	/**
	 * Returns true only after initTask7Date has recorded a day and the current DAY_OF_YEAR differs
	 * from it. Only the day number is compared, not the year.
	 */
	public static boolean isTask7DayChanged(Context context, String WxUserId) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		int task7 = sp.getInt("task7", -1);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (task7 == -1 || task7 == day) {
			return false;
		}
		return true;
	}

	/**
	 * Falls back to 100 when the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 100;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionCode;
	}

	/**
	 * Adds 2 to the stored play time, stopping once it reaches 184. From 0 the value goes 0, 2,
	 * and so on up to 184; a value of 183 would still step to 185.
	 */
	public static void addPlayTime(Context context, String WxUserId) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		int time = sp.getInt("playtime", 0);
		if (time >= 184) {
			return;
		}
		Editor editor = sp.edit();
		editor.putInt("playtime", time + 2).commit();
	}

	/**
	 * Falls back to "1.0.0" when the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		String versionName = "1.0.0";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionName;
	}

	/**
	 * Returns true once play time reaches 30, which takes 15 calls to addPlayTime from 0.
	 */
	public static boolean isPlayTimeAtLeast30(Context context, String WxUserId) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		int time = sp.getInt("playtime", 0);
		if (time < 30) {
			return false;
		}
		return true;
	}

	/**
	 * Shows the account card with the nick, the remaining VIP days and a level badge, and returns
	 * the dialog so the caller can dismiss it. The card button gets a VipCardClickListener with
	 * the dialog and context, and the close icon gets a CloseDialogClickListener.
	 */
	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	public static Dialog showHomeVipDialog(Context context) {
		UserInfo userInfo = getUserInfo(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.homevip_dialog, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		ImageView close = (ImageView) view.findViewById(R.id.homevip_close);
		ImageView level = (ImageView) view.findViewById(R.id.level);
		TextView nick = (TextView) view.findViewById(R.id.nick);
		TextView days = (TextView) view.findViewById(R.id.days);
		Button btnCard = (Button) view.findViewById(R.id.getvipcard);
		nick.setText(userInfo.nickName);
		// A vipExpireTime of 0 means expired or never set. In that case the stored day count isn't
		// shown.
		if (userInfo.vipExpireTime == 0) {
			days.setText("VIP:已过期");
		} else {
			days.setText("VIP:剩余" + userInfo.days + "天");
		}
		// Levels 1 and 2 share the first badge; 0 or anything above 6 leaves the layout's default
		// image.
		switch (userInfo.vipLevel) {
		case 1:
		case 2:
			level.setImageResource(R.drawable.user_level1);
			break;
		case 3:
			level.setImageResource(R.drawable.user_level2);
			break;
		case 4:
			level.setImageResource(R.drawable.user_level3);
			break;
		case 5:
			level.setImageResource(R.drawable.user_level4);
			break;
		case 6:
			level.setImageResource(R.drawable.user_level5);
			break;
		}
		nick.setText(userInfo.nickName);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		btnCard.setOnClickListener(new VipCardClickListener(dialog, context));
		close.setOnClickListener(new CloseDialogClickListener(dialog));
		dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.show();
		return dialog;
	}

	/**
	 * Returns true once play time reaches 180, which takes 90 calls to addPlayTime from 0.
	 */
	public static boolean isPlayTimeAtLeast180(Context context, String WxUserId) {
		SharedPreferences sp = context.getSharedPreferences(WxUserId, Context.MODE_PRIVATE);
		int time = sp.getInt("playtime", 0);
		if (time < 180) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the share id cached in "sharedata", and reads it from the installed package with
	 * readChannelId the first time. An empty result is stored but read again on the next call,
	 * because TextUtils.isEmpty treats it as missing. A failed read stores "0", and that value
	 * sticks.
	 */
	public static String getShareId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("sharedata", Context.MODE_PRIVATE);
		String id = sp.getString("shareid", null);
		if (TextUtils.isEmpty(id)) {
			id = readChannelId(context);
			Editor editor = sp.edit();
			editor.putString("shareid", id).commit();
		}
		return id;
	}

	public static void saveTjData(Context context, String data) {
		SharedPreferences sp = context.getSharedPreferences("homedata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("tjdata", data).commit();
	}

	public static void saveUserPic(Context context, String userpic) {
		SharedPreferences sp = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("userpic", userpic).commit();
	}

	/**
	 * Returns true whenever getActiveNetworkInfo returns an object; isConnected is not consulted.
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		return info != null;
	}

	public static void saveNick(Context context, String nick) {
		SharedPreferences sp = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("nick", nick).commit();
	}

	// Returns true when today has already been recorded; records today either way
	private static boolean checkTodayFirst(Context context) {
		// A stored 0, the default and what resetToday writes, never matches, since DAY_OF_YEAR
		// starts at 1.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		SharedPreferences sp = context.getSharedPreferences("notidata", Context.MODE_PRIVATE);
		int today = sp.getInt("today", 0);
		boolean isFirst = (today == day);
		Editor editor = sp.edit();
		editor.putInt("today", day).commit();
		return isFirst;
	}

	/**
	 * Writing 0 makes the next checkTodayFirst return false, so the next expiry check may post
	 * again.
	 */
	private static void resetToday(Context context) {
		SharedPreferences sp = context.getSharedPreferences("notidata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("today", 0).commit();
	}

	public static void saveWeixin(Context context, String weixin) {
		SharedPreferences sp = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("weixin", weixin).commit();
	}

	// Reads an id stored at the end of the installed package: the last byte gives its length
	@SuppressLint("UseValueOf")
	private static String readChannelId(Context mContext) {
		// The installed package file is opened read-only, and only its final bytes are read.
		String dir = mContext.getPackageResourcePath();
		File zipfile = new File(dir);
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(zipfile, "r");
			long index = raf.length();
			byte[] bytes = new byte[1];
			raf.seek(index - bytes.length);

			raf.readFully(bytes);
			// The last byte must be a single ASCII digit, so the id is 0 to 9 bytes long. Any
			// other byte throws NumberFormatException, and the method returns "0".
			int contentLen = new Integer(new String(bytes, "utf-8"));

			bytes = new byte[contentLen];
			// The id sits just before the length byte. For example, a file ending in "xyz3" gives
			// contentLen 3 and reads "xyz".
			raf.seek(index - contentLen - 1);
			raf.readFully(bytes);
			String text = new String(bytes, "utf-8");
			return text;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (NumberFormatException e) {

		} finally {
			// Closes the file on every path, including after a successful return.
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {

				}
			}
		}
		// Any read or parse failure falls through to "0".
		return "0";
	}

	public static void saveMobile(Context context, String mobile) {
		SharedPreferences sp = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("mobile", mobile).commit();
	}

	/**
	 * This is an instance method, unlike the rest, so it needs an AppUtils object. It opens
	 * MainActivity in a fresh task, uses the same random number as both request code and
	 * notification id, and FLAG_ONE_SHOT lets the PendingIntent fire only once.
	 */
	public void showMainNotification(Context context, String title, String body) {
		Random random = new Random();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);
		notifyBuilder.setSmallIcon(R.drawable.icon_01).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_01)).setContentTitle(title)
				.setContentText(body).setAutoCancel(true);
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		int code = random.nextInt(999999);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, code, intent, PendingIntent.FLAG_ONE_SHOT);
		notifyBuilder.setContentIntent(pendingIntent);
		notificationManager.notify(code, notifyBuilder.build());
	}

}
