/*
 * Callback for a two-button dialog; each method receives the dialog whose button was clicked.
 */
package com.daldevel.mediapack.video;

import android.app.Dialog;

public interface DialogButtonListener {
    void ButtonLeftListener(Dialog dialog);

    void ButtonRightListener(Dialog dialog);
}
