/*
 * Input filter that drops an insertion made of exactly one space or one newline by returning an
 * empty string. Returning null keeps any other input, so pasted text that contains spaces still
 * passes.
 */
package com.daldevel.mediapack.video;

import android.text.InputFilter;
import android.text.Spanned;

class NoSpaceNewlineFilter implements InputFilter {
    final UserSetActivity activity;

    NoSpaceNewlineFilter(UserSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
        return (src.toString().equals(" ") || src.toString().contentEquals("\n")) ? "" : null;
    }
}
