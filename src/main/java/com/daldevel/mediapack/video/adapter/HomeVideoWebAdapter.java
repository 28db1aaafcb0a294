/*
 * Backs the home screen's video-site grid with a fixed array of VipCouponData, one row per array
 * slot. Rows hold a TextImageHolder with one image and one label. A filled slot loads its image
 * with Glide from the entry's content field and shows its url field as the label. A null slot
 * shows a fixed placeholder drawable and text.
 */
package com.daldevel.mediapack.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldevel.mediapack.video.R;
import com.daldevel.mediapack.video.model.TextImageHolder;
import com.daldevel.mediapack.video.model.VipCouponData;

/**
 * 首页视频网站列表适配器
 * 
 */
public class HomeVideoWebAdapter extends BaseAdapter {

	Context context;
	/**
	 * The array length alone sets the row count, and null elements are allowed.
	 */
	VipCouponData[] items;
	boolean pending = false;

	public HomeVideoWebAdapter(Context context, VipCouponData[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			TextImageHolder holder = new TextImageHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.itemlayout_homevideoweb, null);
			holder.textView = (TextView) convertView.findViewById(R.id.web_title);
			holder.imageView = (ImageView) convertView.findViewById(R.id.web_video);
			convertView.setTag(holder);
		}
		TextImageHolder holder = (TextImageHolder) convertView.getTag();
		if (items[position] == null) {// 空位显示占位项
			// Both the image and the text are set here, so a recycled row that last showed a real
			// site drops its old image and label.
			holder.imageView.setImageResource(R.drawable.web_more);
			holder.textView.setText("敬请期待");
		} else {
			// The content field is the image source and the url field supplies the visible label
			// text.
			Glide.with(context).load(items[position].content).centerCrop()
					.into(holder.imageView);
			holder.textView.setText(items[position].url);
		}
		return convertView;
	}

}
