/*
 * Resumes a history entry by rebuilding a site record from the stored entry and opening
 * VideoPageActivity at the entry's page address.
 */
package com.daldevel.mediapack.video;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.daldevel.mediapack.video.model.HistoryItem;
import com.daldevel.mediapack.video.model.VipCouponData;

// =============================================================================
// 观看记录条目点击：继续观看（HistoryActivity）
// =============================================================================
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final HistoryActivity activity;

	HistoryItemClickListener(HistoryActivity a) { this.activity = a; }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast holds as long as the list's adapter holds HistoryItem objects.
		HistoryItem item = (HistoryItem) parent.getItemAtPosition(position);
		// Same field use as AppUtils.loadVideoSites: url is the site name, content the icon.
		VipCouponData bean = new VipCouponData();
		bean.id = item.webId;
		bean.url = item.webName;
		bean.content = item.webIcon;

		// weburl carries the page to reopen, webbean the site, and history marks that the start
		// comes from this list.
		Intent intent = new Intent(activity, VideoPageActivity.class);
		intent.putExtra("weburl", item.url);
		intent.putExtra("webbean", bean);
		intent.putExtra("history", true);
		activity.startActivity(intent);
	}
}
