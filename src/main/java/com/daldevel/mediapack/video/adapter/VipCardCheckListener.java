/*
 * Handles a claim button being checked, taking the row index from the button's tag. When no claim
 * is in progress, a type-2 card is unchecked and its URI is passed to
 * GetVipCardActivity.handleLink. Cards 7, 8, 9 and 11 claim only if their task check passes, and
 * other cards claim at once. The day count comes from parsing getDay. While a claim is in
 * progress, any check is undone.
 */
package com.daldevel.mediapack.video.adapter;

import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.daldevel.mediapack.video.AppUtils;
import com.daldevel.mediapack.video.GetVipCardActivity;
import com.daldevel.mediapack.video.model.VipCardItem;

/**
 * 会员卡领取按钮的勾选事件
 */
class VipCardCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final VipCardAdapter adapter;
	private final int id;
	private final RadioButton rb;

	VipCardCheckListener(VipCardAdapter adapter, int id, RadioButton rb) {
		this.adapter = adapter;
		this.id = id;
		this.rb = rb;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int index = Integer.parseInt(buttonView.getTag().toString());// 获取索引
		// Ignores a tag that is past the end of the list, for example a stale index after a
		// removal shrank it.
		if (index < adapter.items.size()) {
			if (isChecked && !adapter.processing) {// 处于选中状态并且全局状态不是处理中
				// Link cards never start a claim and leave processing untouched.
				if (((VipCardItem)adapter.items.get(index)).getType() == 2) {
					buttonView.setChecked(false);// 取消勾选
					((GetVipCardActivity) adapter.context)
							.handleLink(((VipCardItem)adapter.items.get(index)).getUri());
				} else {
					switch (id) {
					case 7:
						if (AppUtils.isTask7Shown(adapter.context, adapter.user.userId)) {
							// getDay must be a decimal integer string: "30" passes 30, while
							// non-numeric text throws NumberFormatException.
							adapter.applyVipCard(index, id, rb,
									Integer.parseInt(((VipCardItem)adapter.items.get(index)).getDay()));
						} else {
							// The task is unfinished, so the check is undone and a short toast
							// tells the user it cannot be claimed yet.
							rb.setChecked(false);
							AppUtils.showToast(adapter.context,
									"任务未完成，不可领取", Toast.LENGTH_SHORT);
						}
						break;
					case 8:
						if (AppUtils.isTask8Shown(adapter.context, adapter.user.userId)) {
							adapter.applyVipCard(index, id, rb,
									Integer.parseInt(((VipCardItem)adapter.items.get(index)).getDay()));
						} else {
							rb.setChecked(false);
							AppUtils.showToast(adapter.context,
									"任务未完成，不可领取", Toast.LENGTH_SHORT);
						}
						break;
					case 9:
						if (AppUtils.isTask9Shown(adapter.context, adapter.user.userId)) {
							adapter.applyVipCard(index, id, rb,
									Integer.parseInt(((VipCardItem)adapter.items.get(index)).getDay()));
						} else {
							rb.setChecked(false);
							AppUtils.showToast(adapter.context,
									"任务未完成，不可领取", Toast.LENGTH_SHORT);
						}
						break;
					case 11:
						if (AppUtils.isTask11Shown(adapter.context, adapter.user.userId)) {
							adapter.applyVipCard(index, id, rb,
									Integer.parseInt(((VipCardItem)adapter.items.get(index)).getDay()));
						} else {
							rb.setChecked(false);
							AppUtils.showToast(adapter.context,
									"任务未完成，不可领取", Toast.LENGTH_SHORT);
						}
						break;
					default:// 其他会员卡
						adapter.applyVipCard(index, id, rb,
								Integer.parseInt(((VipCardItem)adapter.items.get(index)).getDay()));
						break;
					}
				}
			} else if (adapter.processing) {// 全局状态为正在处理
				buttonView.setChecked(false);// 取消勾选
			}
		}
	}

}
