/*
 * Account settings page: shows the avatar, nickname and WeChat binding and lets the user change
 * each one or log out. The avatar is picked through ACTION_GET_CONTENT, re-saved as userheader.png
 * in the app's files and uploaded with the token, and AvatarUpdateCallback receives the bitmap.
 * Binding asks WeChat for a code with state bind, and WxAuthResponseHandler's reply leads to
 * bindWeChat. The public static fields let code without a reference to this activity reach the
 * current instance and both binding labels.
 */
package com.daldevel.mediapack.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevel.mediapack.video.model.UserInfo;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class UserSetActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in each onCreate, so it holds the most recently created instance.
	 */
	public static UserSetActivity currentActivity;
	/**
	 * Reset in each onCreate to the new layout's views, together with bindWxHintText.
	 */
	public static TextView bindWxNameText;
	public static TextView bindWxHintText;

	ImageView userImage;
	TextView nickNameText;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userset);
		currentActivity = this;
		api = WXAPIFactory.createWXAPI(this, LoginActivity.APP_ID, true);
		api.registerApp(LoginActivity.APP_ID);

		userImage = (ImageView) findViewById(R.id.user_image);
		nickNameText = (TextView) findViewById(R.id.nick_text);
		bindWxNameText = (TextView) findViewById(R.id.bindwx_name);
		bindWxHintText = (TextView) findViewById(R.id.bindwx_hint);

		UserInfo user = AppUtils.getUserInfo(this);
		File headerFile = new File(getFilesDir(), "userheader.png");
		// The saved file is used only when the stored avatar url is neither empty nor the text
		// "null" and the file exists; otherwise the default icon shows.
		if (!TextUtils.isEmpty(user.avatarUrl) && !user.avatarUrl.equals("null") && headerFile.exists()) {
			userImage.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(headerFile.getAbsolutePath())));
		} else {
			userImage.setBackgroundResource(R.drawable.user_icon);
		}
		nickNameText.setText("昵称（" + user.nickName + "）");
		// The text "null" counts as unbound, just like an empty value.
		if (!TextUtils.isEmpty(user.weixin) && !user.weixin.equals("null")) {
			bindWxNameText.setText("微信账号（" + user.weixin + "）");
			bindWxHintText.setVisibility(View.GONE);
		} else {
			bindWxNameText.setText("绑定微信");
			bindWxHintText.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.userset_back).setOnClickListener(new BackClickListener3(this));
		findViewById(R.id.avatar_rela).setOnClickListener(this);
		nickNameText.setOnClickListener(this);
		findViewById(R.id.bindwx_rela).setOnClickListener(this);
		findViewById(R.id.logout_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar_rela:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// Request code 1 marks the avatar pick; onActivityResult ignores any other code.
			startActivityForResult(intent, 1);
			break;
		case R.id.nick_text:
			showNickDialog();
			break;
		case R.id.bindwx_rela:
			if (!api.isWXAppInstalled()) {
				AppUtils.showWxAlertDialog(this, "提示", "您还没有安装微信，请先安装微信客户端");
				return;
			}
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The state bind tells this request apart from LoginActivity's login request.
			req.state = "bind";
			AppUtils.sendWxRequest(api, req, new WxAuthResponseHandler(this));
			break;
		case R.id.logout_text:
			AppUtils.showConfirmDialog(this, "提示", "确定退出登录？", "取消", "退出", true, new LogoutDialogListener(this));
			break;
		}
	}

	private void showNickDialog() {
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_nick);
		EditText editText = (EditText) dialog.findViewById(R.id.nick_edit);
		editText.setFilters(new InputFilter[] { new NoSpaceNewlineFilter(this) });
		// The OK handler receives both the field and the dialog, and the cancel handler receives
		// the dialog.
		dialog.findViewById(R.id.nick_ok).setOnClickListener(new NickEditClickListener(this, editText, dialog));
		dialog.findViewById(R.id.nick_cancel).setOnClickListener(new DismissDialogClickListener(this, dialog));
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns quietly on a cancelled pick, on another request code, or on a result without a
		// content uri.
		if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bitmap;
		// Each pick overwrites the same file, which onCreate reads on the next visit.
		File file = new File(getFilesDir(), "userheader.png");
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// decodeStream gives null for content it cannot decode as an image, and that case
			// stops here before anything is written.
			if (bitmap == null) {
				AppUtils.showToast(this, "图片读取失败", Toast.LENGTH_SHORT);
				return;
			}
			FileOutputStream out = new FileOutputStream(file);
			// Whatever format was picked is re-encoded as PNG; the quality value 100 has no effect
			// on PNG's lossless output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// A failed open, read or write also stops before any upload.
			AppUtils.showToast(this, "图片读取失败", Toast.LENGTH_SHORT);
			return;
		}
		String token = AppUtils.getUserInfo(this).token;
		// The upload starts only after the file is fully written. The decoded bitmap goes to
		// AvatarUpdateCallback together with the activity.
		new UploadFileTask(new AppUtils(), this, "http://www.media-backend.example/api/user/headpic", token, file, new AvatarUpdateCallback(this, bitmap)).execute(new Void[0]);
	}

	public void bindWeChat(String code) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", AppUtils.getUserInfo(this).token);
		params.put("code", code);
		// The bind code travels with the token, and NickFetchCallback handles the reply.
		new ApiGetTask(new AppUtils(), this, "http://www.media-backend.example/api/user/bind?data=", params, true, new NickFetchCallback(this)).execute(new Void[0]);
	}

	public void logout() {
		// Push is re-registered under "*" in place of the user id that LoginCallback registered.
		XGPushManager.registerPush(this, "*");
		// The stored user is cleared before the page closes.
		AppUtils.clearUserInfo(this);
		finish();
	}
}
