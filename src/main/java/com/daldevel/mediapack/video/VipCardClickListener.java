/*
 * Dismisses the dialog and then starts GetVipCardActivity with an explicit intent built from the
 * stored context.
 */
package com.daldevel.mediapack.video;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class VipCardClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Context context;

    VipCardClickListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.context.startActivity(new Intent(this.context, GetVipCardActivity.class));
    }
}
