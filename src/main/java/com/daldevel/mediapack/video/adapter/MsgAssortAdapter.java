/*
 * Binds message categories to list rows: each element is cast to CardState and shows a
 * Glide-loaded icon, a title, a preview line, a time and an unread-count badge. Row views are
 * inflated once and kept in a ListItemHolder stored as the row's tag. Every field is reset on each
 * bind, so recycled rows never keep an earlier category's values.
 */
package com.daldevel.mediapack.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldevel.mediapack.video.R;
import com.daldevel.mediapack.video.model.CardState;
import com.daldevel.mediapack.video.model.ListItemHolder;

import java.util.ArrayList;

public class MsgAssortAdapter extends BaseAdapter {

	Context context;
	/**
	 * Elements are cast to CardState in getView; other element types fail there.
	 */
	ArrayList items;
	boolean checked = false;

	public MsgAssortAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ListItemHolder holder = new ListItemHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.itemlayout_msgassort, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.assort_title);
			holder.subtitleView = (TextView) convertView
					.findViewById(R.id.msg_hint);
			holder.timeView = (TextView) convertView.findViewById(R.id.msg_time);
			holder.countView = (TextView) convertView.findViewById(R.id.msg_num);
			holder.iconView = (ImageView) convertView.findViewById(R.id.assort_img);
			convertView.setTag(holder);
		}
		ListItemHolder holder = (ListItemHolder) convertView.getTag();
		// iconRes is handed to Glide as the load source, so the icon goes through the same loading
		// path as a remote image.
		Glide.with(context).load(((CardState) items.get(position)).iconRes)
				.centerCrop().into(holder.iconView);
		holder.titleView.setText(((CardState) items.get(position)).title);
		String subtitle = ((CardState) items.get(position)).content;
		// TextUtils.isEmpty is true for both null and "", so a null content is shown as an empty
		// preview line.
		if (TextUtils.isEmpty(subtitle)) {
			subtitle = "";
		}
		holder.subtitleView.setText(subtitle);
		holder.timeView.setText(((CardState) items.get(position)).time);
		int num = ((CardState) items.get(position)).count;
		// Zero hides the badge with GONE so it takes no space; any other value, for example 3,
		// makes it visible with the text "3". Both branches set visibility because recycled rows
		// may carry the opposite state.
		if (num != 0) {
			holder.countView.setVisibility(View.VISIBLE);
			// Appending "" turns the int into text; passing the int alone to setText would be read
			// as a string resource id.
			holder.countView.setText(num + "");
		} else {
			holder.countView.setVisibility(View.GONE);
		}
		return convertView;
	}

}
