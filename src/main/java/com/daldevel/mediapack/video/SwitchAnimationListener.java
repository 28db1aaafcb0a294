/*
 * Ends the moving stage of a claim animation: once the activity's shared animImage has finished,
 * it is hidden, the row's own imageView is shown in its place, and playFadeOut starts on cardView
 * with the same index, flag and secondColor.
 */
package com.daldevel.mediapack.video;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

// =============================================================================
// 切换动画回调
// =============================================================================
class SwitchAnimationListener implements Animation.AnimationListener {
    final GetVipCardActivity activity;
    private final ImageView imageView;
    private final View cardView;
    private final int index;
    private final int flag;
    private final int secondColor;

    SwitchAnimationListener(GetVipCardActivity a, ImageView img, View view, int idx, int flag, int color) {
        this.activity = a; this.imageView = img; this.cardView = view; this.index = idx; this.flag = flag; this.secondColor = color;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        // animImage is a single view held by the activity, not by the row.
        activity.animImage.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

        activity.playFadeOut(cardView, index, flag, secondColor);
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }
}
