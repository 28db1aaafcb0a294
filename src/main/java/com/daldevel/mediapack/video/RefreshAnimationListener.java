/*
 * Runs when a card's disappearing animation finishes: it removes the row at index from the
 * activity's adapter, handing over the activity's noContentLayout, then calls
 * AppUtils.notifyVipGift with flag.
 */
package com.daldevel.mediapack.video;

import android.view.animation.Animation;

// =============================================================================
// 刷新动画回调（视图→空视图）
// =============================================================================
class RefreshAnimationListener implements Animation.AnimationListener {
    final GetVipCardActivity activity;
    private final int index;
    private final int flag;

    RefreshAnimationListener(GetVipCardActivity a, int idx, int flag) {
        this.activity = a; this.index = idx; this.flag = flag;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Removal waits for the animation's end, so the row stays on screen until the animation
        // has played.
        activity.adapter.removeItem(index, activity.noContentLayout);

        AppUtils.notifyVipGift(activity, flag);
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }
}
