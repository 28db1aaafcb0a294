/*
 * Deletes a history row on click: parses the index stored in the clicked view's tag and calls
 * removeItem on the adapter's context, which must be a HistoryActivity.
 */
package com.daldevel.mediapack.video.adapter;

import android.view.View;

import com.daldevel.mediapack.video.HistoryActivity;

/**
 * 我的观看记录列表删除按钮事件
 * 
 */
class HistoryDeleteListener implements View.OnClickListener {
	final HistoryAdapter adapter;

	HistoryDeleteListener(HistoryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		((HistoryActivity) adapter.context)
				.removeItem(Integer.parseInt(v.getTag().toString()));
	}

}
