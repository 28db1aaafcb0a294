/*
 * Closes the activity it was built with on any click. HistoryActivity, MessageActivity,
 * UAActivity, UQActivity and UWActivity attach it to their back buttons.
 */
package com.daldevel.mediapack.video;

import android.app.Activity;
import android.view.View;

// =============================================================================
// 返回按钮点击（关闭页面）
// =============================================================================
class PageBackClickListener implements View.OnClickListener {
	final Activity activity;

	PageBackClickListener(Activity a) { this.activity = a; }

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
