/*
 * Takes the completion message from the background cache-clearing task. It runs on the handler's
 * looper, closes the fragment's loading dialog if it is still showing, and then shows a short
 * toast.
 */
package com.daldevel.mediapack.video.mine;

import android.os.Message;
import android.widget.Toast;

import com.daldevel.mediapack.video.AppUtils;

class CacheClearHandler extends android.os.Handler {
    final MineFragment fragment;

    CacheClearHandler(final MineFragment pFragment) {
        this.fragment = pFragment;
    }

    @Override
    public void handleMessage(final Message pMsg) {
        // The dialog may already be closed, because onPause dismisses it too.
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        AppUtils.showToast(fragment.getActivity(), "缓存已删除", Toast.LENGTH_SHORT);
    }
}
