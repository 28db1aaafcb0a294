/*
 * Shows the watch history list: each entry in the raw list is cast to HistoryItem and drawn as a
 * row with a Glide-loaded thumbnail, a title and a prefixed watch time. New rows are inflated once
 * and cached in an ItemViewHolder kept as the row's tag. Each bind stamps the delete icon with its
 * current position, and a HistoryDeleteListener turns a click into a removal request on the
 * hosting HistoryActivity. setItems swaps in a new list and refreshes the view.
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
import com.daldevel.mediapack.video.model.HistoryItem;
import com.daldevel.mediapack.video.model.ItemViewHolder;

import java.util.ArrayList;

/**
 * 我的观看记录列表适配器
 * 
 */
public class HistoryAdapter extends BaseAdapter {

	Context context;
	/**
	 * Raw list; getView casts every element to HistoryItem, so any other element type fails with
	 * ClassCastException when its row is drawn.
	 */
	ArrayList items;
	boolean editing = false;

	public HistoryAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Keeps the given list reference itself, then notifyDataSetChanged makes the list view redraw
	 * its visible rows.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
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
		// The id is just the position, so after a removal the same id refers to a different entry.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a brand-new row inflates the layout and runs findViewById; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			ItemViewHolder holder = new ItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.itemlayout_historylist, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.history_title);
			holder.subtitleView = (TextView) convertView
					.findViewById(R.id.history_time);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.history_video);
			holder.deleteView = (ImageView) convertView
					.findViewById(R.id.history_delete);
			convertView.setTag(holder);
		}
		ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
		holder.deleteView.setTag(position);// 复用的行也要记录当前索引
		Glide.with(context).load(((HistoryItem) items.get(position)).webIcon)
				.centerCrop().into(holder.iconView);
		holder.titleView
				.setText(((HistoryItem) items.get(position)).title);
		holder.subtitleView.setText("观看时间:"
				+ ((HistoryItem) items.get(position)).time);
		// A fresh listener is attached on every bind, but it reads the index from the delete
		// view's tag at click time rather than capturing position.
		holder.deleteView.setOnClickListener(new HistoryDeleteListener(this));
		return convertView;
	}

}
