/*
 * Switches MainActivity to the tab this listener was built with; showTab ignores a click on the
 * tab already shown.
 */
package com.daldevel.mediapack.video;

import android.view.View;

// =============================================================================
// 底部标签点击（MainActivity）
// =============================================================================
class MainTabClickListener implements View.OnClickListener {
    final MainActivity activity;
    /**
     * The position in MainActivity's tab and fragment arrays, 0 to 3.
     */
    final int index;

    MainTabClickListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.showTab(index);
    }
}
