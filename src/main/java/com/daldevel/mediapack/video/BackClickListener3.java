/*
 * Forwards the click to the activity's onBackPressed, so a button in the layout behaves like the
 * system back key.
 */
package com.daldevel.mediapack.video;

import android.view.View;

class BackClickListener3 implements View.OnClickListener {
    final UserSetActivity activity;

    BackClickListener3(UserSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
