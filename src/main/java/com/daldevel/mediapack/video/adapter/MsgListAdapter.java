/*
 * Renders one message category as a chat list of SettingsState entries. User messages appear on
 * the right with the user's avatar and plain text. System messages appear on the left with a
 * category icon and HTML-parsed text. The constructor fixes the category icon from assortType, the
 * avatar file path and the UserInfo. getView then reads all three for every row. Each row layout
 * holds both sides, and each bind shows one side and hides the other. setItems swaps the list and
 * refreshes it, and a null list reads as empty.
 */
package com.daldevel.mediapack.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevel.mediapack.video.AppUtils;
import com.daldevel.mediapack.video.R;
import com.daldevel.mediapack.video.model.SettingsState;
import com.daldevel.mediapack.video.model.TabViewHolder;
import com.daldevel.mediapack.video.model.UserInfo;
import com.daldevel.mediapack.video.view.CustomTagHandler;
import com.daldevel.mediapack.video.view.MyImageGetter;

import java.io.File;
import java.util.ArrayList;

public class MsgListAdapter extends BaseAdapter {

	Context context;
	ArrayList items;
	boolean editing = false;
	/**
	 * Category code: 0, 1 and 2 choose the system icon, and 2 also makes system message text
	 * selectable.
	 */
	int assortType = 0;
	int iconRes = R.drawable.assort_sys;
	File headerFile;
	UserInfo user;

	public MsgListAdapter(Context context, ArrayList items, int assortType) {
		this.context = context;
		this.items = items;
		this.assortType = assortType;

		// Any other assortType keeps the assort_sys icon from the field initializer.
		switch (assortType) {
		case 0:
			iconRes = R.drawable.assort_sys;
			break;
		case 1:
			iconRes = R.drawable.assort_fuli;
			break;
		case 2:
			iconRes = R.drawable.assort_kefu;
			break;
		}
		// The avatar image is read from this file in the app's private files directory each time a
		// user message is bound.
		headerFile = new File(context.getFilesDir(), "userheader.png");
		// Fetched once here; getView checks its avatarUrl for every user message.
		user = AppUtils.getUserInfo(context);
	}

	public void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for a row of a null list.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings({ "static-access", "deprecation" })
	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			TabViewHolder holder = new TabViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.itemlayout_msglist, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.msg_time);
			holder.leftText = (TextView) convertView.findViewById(R.id.sys_msg_content);
			holder.rightText = (TextView) convertView.findViewById(R.id.user_msg_content);
			holder.rightIcon = (ImageView) convertView.findViewById(R.id.user_img);
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.sys_img);
			holder.layoutLeft = (RelativeLayout) convertView.findViewById(R.id.sys_msg);
			holder.layoutRight = (RelativeLayout) convertView.findViewById(R.id.user_msg);
			convertView.setTag(holder);
		}
		TabViewHolder holder = (TabViewHolder) convertView.getTag();
		// isUser marks a message from the user (right side); otherwise it is a system message
		// (left side).
		if (((SettingsState) items.get(position)).isUser) {// 用户消息
			// For user messages the time line is shown only when showTime is set; system messages
			// always show it.
			if (((SettingsState) items.get(position)).showTime) {
				holder.titleView.setVisibility(View.VISIBLE);
				holder.titleView.setText(((SettingsState)items.get(position)).time);
			} else {
				holder.titleView.setVisibility(View.GONE);
			}
			holder.layoutRight.setVisibility(View.VISIBLE);
			holder.layoutLeft.setVisibility(View.GONE);
			// An empty URL or the literal text "null" means no avatar, and the default icon is
			// used. If a URL is set but the local file is absent, the default icon is used too.
			if (TextUtils.isEmpty(user.avatarUrl) || user.avatarUrl.equals("null")) {
				holder.rightIcon.setBackgroundResource(R.drawable.user_icon);
			} else {
				if (headerFile.exists()) {
					// The file is decoded on every bind, on the thread that calls getView.
					Bitmap bitmap = BitmapFactory.decodeFile(headerFile
							.getAbsolutePath());
					holder.rightIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else
					holder.rightIcon.setBackgroundResource(R.drawable.user_icon);
			}
			holder.rightText.setText(((SettingsState) items.get(position)).des);
		} else {// 系统消息
			// System rows always show their time line, unlike user rows.
			holder.titleView.setVisibility(View.VISIBLE);
			holder.layoutRight.setVisibility(View.GONE);
			holder.layoutLeft.setVisibility(View.VISIBLE);
			holder.titleView.setText(((SettingsState) items.get(position)).time);
			holder.leftIcon.setImageResource(iconRes);
			// des is parsed as HTML; MyImageGetter receives the target TextView and
			// CustomTagHandler receives that view's current text colors.
			Spanned spanned = Html.fromHtml(((SettingsState) items.get(position)).des, 
					new MyImageGetter(context, holder.leftText),
					new CustomTagHandler(context, holder.leftText.getTextColors()));
			holder.leftText.setText(spanned);
			// Selectability is set in both branches so a recycled row does not keep it from
			// another category.
			if (assortType == 2)
				holder.leftText.setTextIsSelectable(true);
			else
				holder.leftText.setTextIsSelectable(false);
		}
		return convertView;
	}

}
