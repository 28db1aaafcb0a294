/*
 * Dismisses the given dialog whenever the view it is attached to is clicked.
 */
package com.daldevel.mediapack.video;

import android.app.Dialog;
import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;

    CloseDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
