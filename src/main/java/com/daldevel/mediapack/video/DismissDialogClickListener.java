/*
 * Click handler that dismisses the given dialog; it also holds the UserSetActivity it was created
 * for.
 */
package com.daldevel.mediapack.video;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final UserSetActivity activity;
    private final Dialog dialog;

    DismissDialogClickListener(UserSetActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
