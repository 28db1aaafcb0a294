/*
 * Forwards a click on the view it is attached to into the activity's onBackPressed, so that view
 * acts like the system back key.
 */
package com.daldevel.mediapack.video;

import android.view.View;

// =============================================================================
// 返回按钮点击
// =============================================================================
class BackClickListener2 implements View.OnClickListener {
    final GetVipCardActivity activity;

    BackClickListener2(GetVipCardActivity a) { this.activity = a; }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
