/*
 * Handles the left button of a two-button dialog. When dismissOnClick is true, it dismisses the
 * dialog first and then calls ButtonLeftListener with that same dialog, so the listener runs after
 * the dialog has closed.
 */
package com.daldevel.mediapack.video;

import android.app.Dialog;
import android.view.View;

class LeftButtonClickListener implements View.OnClickListener {
    private final boolean dismissOnClick;
    private final Dialog dialog;
    private final DialogButtonListener listener;

    LeftButtonClickListener(boolean dismissOnClick, Dialog dialog, DialogButtonListener listener) {
        this.dismissOnClick = dismissOnClick;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (this.dismissOnClick) {
            this.dialog.dismiss();
        }
        this.listener.ButtonLeftListener(this.dialog);
    }
}
