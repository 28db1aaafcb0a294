/*
 * Listener for the logout dialog: the right button calls the activity's logout, and the left
 * button does nothing.
 */
package com.daldevel.mediapack.video;

import android.app.Dialog;

class LogoutDialogListener implements DialogButtonListener {
    final UserSetActivity activity;

    LogoutDialogListener(UserSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ButtonRightListener(Dialog dialog) {
        this.activity.logout();
    }

    @Override
    public void ButtonLeftListener(Dialog dialog) {
    }
}
