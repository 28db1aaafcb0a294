/*
 * Handles the right button of a dialog. It first removes every child view from the given layout,
 * then dismisses the dialog if dismissOnClick is set, and finally calls ButtonRightListener.
 * Because of this order, the listener always sees the layout empty.
 */
package com.daldevel.mediapack.video;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

class RemoveViewAltRightButtonListener implements View.OnClickListener {
    private final RelativeLayout layout;
    private final boolean dismissOnClick;
    private final Dialog dialog;
    private final DialogButtonListener listener;

    RemoveViewAltRightButtonListener(RelativeLayout layout, boolean dismissOnClick, Dialog dialog, DialogButtonListener listener) {
        this.layout = layout;
        this.dismissOnClick = dismissOnClick;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        this.layout.removeAllViews();
        if (this.dismissOnClick) {
            this.dialog.dismiss();
        }
        this.listener.ButtonRightListener(this.dialog);
    }
}
