/*
 * Lists claimable membership cards, casting each element to VipCardItem and giving each row a
 * radio button that starts a claim. Every bind attaches a VipCardCheckListener. When the claim is
 * allowed, that listener calls applyVipCard, which sets the shared processing flag and hands the
 * request to GetVipCardActivity.applyTask. removeItem then drops the claimed card and clears the
 * flag, so only one claim runs at a time. For card ids 7, 8, 9 and 11, getView swaps in alternate
 * drawables whenever the matching AppUtils task check for the current user returns false. The
 * adapter's context must be a GetVipCardActivity.
 */
package com.daldevel.mediapack.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daldevel.mediapack.video.AppUtils;
import com.daldevel.mediapack.video.GetVipCardActivity;
import com.daldevel.mediapack.video.R;
import com.daldevel.mediapack.video.model.RadioItemHolder;
import com.daldevel.mediapack.video.model.UserInfo;
import com.daldevel.mediapack.video.model.VipCardItem;

import java.util.ArrayList;

/**
 * 会员卡领取列表适配器
 */
public class VipCardAdapter extends BaseAdapter {

	Context context;
	/**
	 * Elements are cast to VipCardItem wherever they are read.
	 */
	ArrayList items;
	/**
	 * Set true by applyVipCard and cleared by removeItem, or by ClaimCouponCallback when the claim
	 * fails, so the user can try again.
	 */
	public boolean processing = false;// 同一时间只允许兑换1个
	/**
	 * Loaded once at construction; its userId keys the per-task checks in getView and in the
	 * listener.
	 */
	UserInfo user;

	public VipCardAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		this.user = AppUtils.getUserInfo(context);
	}

	/**
	 * 应用会员卡
	 * 
	 * @param index 列表索引
	 * @param id 会员卡编号
	 * @param rb 被单击的按钮
	 * @param day 天数
	 */
	final void applyVipCard(int index, int id, RadioButton rb, int day) {
		// The flag is set before delegating, so the listener rejects any other button checked
		// while this claim is still pending.
		processing = true;// 全局处理状态变为正在处理
		rb.setChecked(false);// 单击后勾选状态复位
		((GetVipCardActivity) context).applyTask(index, id, rb, day);
	}

	/**
	 * 移除列表项
	 * 
	 * @param index 列表索引
	 * @param empty 列表为空时显示的界面
	 */
	public void removeItem(int index, LinearLayout empty) {
		// Removing shifts every later card down one position; notifyDataSetChanged rebinds the
		// rows, so each button tag gets its new index.
		items.remove(index);// 移除元素
		notifyDataSetChanged();// 通知列表更新
		processing = false;// 全局状态由处理中改为空闲
		// The empty view is only made visible here; this adapter never hides it again.
		if (items.size() == 0) {// 列表为空
			empty.setVisibility(View.VISIBLE);// 显示空界面
		}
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

	@SuppressWarnings({ "deprecation", "static-access" })
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			RadioItemHolder holder = new RadioItemHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.itemlayout_getvipcard, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.text_day);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.title_getvipcard);
			holder.desView = (TextView) convertView.findViewById(R.id.des_getvipcard);
			holder.rb = (RadioButton) convertView.findViewById(R.id.button_getvipcard);
			holder.anim = (ImageView) convertView.findViewById(R.id.tag_get);
			holder.bg = (ImageView) convertView.findViewById(R.id.img_right);
			holder.completed = (ImageView) convertView.findViewById(R.id.img_vipcardhas);
			convertView.setTag(holder);
		}
		final RadioItemHolder holder = (RadioItemHolder) convertView.getTag();
		holder.rb.setTag(position);// 复用的行也要记录当前索引
		holder.titleView.setText(((VipCardItem) items.get(position)).getDay());
		holder.subtitleView.setText(((VipCardItem) items.get(position)).getName());
		holder.desView.setText(((VipCardItem) items.get(position)).getDes());
		// Every visual state is reset to its default before the id switch, so a recycled row does
		// not keep the previous card's checked state or drawables.
		holder.rb.setChecked(false);
		holder.completed.setVisibility(View.INVISIBLE);
		holder.anim.setImageResource(R.drawable.vipcard_quan_select);
		holder.bg.setBackgroundResource(R.drawable.vipcard2_select);
		holder.rb.setBackgroundResource(R.drawable.getvipcard_right_select_back);
		final RadioButton rb = holder.rb;
		final int id = ((VipCardItem) items.get(position)).getId();
		// Only these four ids have task checks. For example, id 8 with isTask8Shown false gets
		// vipcard_quan, vipcard2 and getvipcard_right_back; any other id keeps the defaults.
		switch (id) {
		case 7:
			if (!AppUtils.isTask7Shown(context, user.userId)) {
				holder.anim.setImageResource(R.drawable.vipcard_quan);
				holder.bg.setBackgroundResource(R.drawable.vipcard2);
				holder.rb.setBackgroundResource(R.drawable.getvipcard_right_back);
			}
			break;
		case 8:
			if (!AppUtils.isTask8Shown(context, user.userId)) {
				holder.anim.setImageResource(R.drawable.vipcard_quan);
				holder.bg.setBackgroundResource(R.drawable.vipcard2);
				holder.rb.setBackgroundResource(R.drawable.getvipcard_right_back);
			}
			break;
		case 9:
			if (!AppUtils.isTask9Shown(context, user.userId)) {
				holder.anim.setImageResource(R.drawable.vipcard_quan);
				holder.bg.setBackgroundResource(R.drawable.vipcard2);
				holder.rb.setBackgroundResource(R.drawable.getvipcard_right_back);
			}
			break;
		case 11:
			if (!AppUtils.isTask11Shown(context, user.userId)) {
				holder.anim.setImageResource(R.drawable.vipcard_quan);
				holder.bg.setBackgroundResource(R.drawable.vipcard2);
				holder.rb.setBackgroundResource(R.drawable.getvipcard_right_back);
			}
			break;
		}
		// The listener is replaced on each bind and captures this card's id and button; the row
		// index is still read from the tag when it fires.
		holder.rb.setOnCheckedChangeListener(new VipCardCheckListener(this, id,
				rb));// 设置单击事件
		return convertView;
	}

}
