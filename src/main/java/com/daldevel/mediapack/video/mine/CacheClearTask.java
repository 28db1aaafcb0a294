/*
 * Deletes the app's internal and external cache directories on a worker thread. It then posts
 * message 0 to the fragment's handler, so the dialog and toast work runs on that handler's thread.
 */
package com.daldevel.mediapack.video.mine;

import java.io.File;

class CacheClearTask implements Runnable {
    final MineFragment fragment;

    CacheClearTask(final MineFragment pFragment) {
        this.fragment = pFragment;
    }

    @Override
    public void run() {
        File cacheDir = this.fragment.getActivity().getCacheDir();
        File externalCacheDir = this.fragment.getActivity().getExternalCacheDir();

        // Each directory is checked on its own, because getExternalCacheDir returns null when
        // shared storage is unavailable.
        if (cacheDir != null && cacheDir.exists()) {
            this.fragment.deleteRecursively(cacheDir);
        }

        if (externalCacheDir != null && externalCacheDir.exists()) {
            this.fragment.deleteRecursively(externalCacheDir);
        }

        // onPause removes this same message code (0) from the queue.
        this.fragment.cacheHandler.sendEmptyMessage(0);
    }

}
