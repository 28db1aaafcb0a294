/*
 * Handles the right button of a two-button dialog. When dismissOnClick is true, it dismisses the
 * dialog first and then calls ButtonRightListener with that same dialog, so the listener runs
 * after the dialog has closed.
 */
package com.daldevel.mediapack.video;

import android.app.Dialog;
import android.view.View;

class RightButtonClickListener implements View.OnClickListener {
    private final boolean dismissOnClick;
    private final Dialog dialog;
    private final DialogButtonListener listener;

    RightButtonClickListener(boolean dismissOnClick, Dialog dialog, DialogButtonListener listener) {
        this.dismissOnClick = dismissOnClick;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (this.dismissOnClick) {
            this.dialog.dismiss();
        }
        this.listener.ButtonRightListener(this.dialog);
    }
}
