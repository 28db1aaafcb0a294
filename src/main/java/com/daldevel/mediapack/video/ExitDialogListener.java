package com.daldevel.mediapack.video;

import android.app.Dialog;

// =============================================================================
// 退出对话框（MainActivity 返回键）
// =============================================================================
class ExitDialogListener implements DialogButtonListener {
    /**
     * Handles the two buttons of the dialog that MainActivity shows on the back key. Only the left
     * button acts.
     */
    final MainActivity activity;

    ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 是: leave the app.
     */
    @Override
    public void ButtonLeftListener(Dialog dialog) {
        activity.finish();
    }

    /**
     * 否: stay; the dialog has already closed.
     */
    @Override
    public void ButtonRightListener(Dialog dialog) {
    }
}
