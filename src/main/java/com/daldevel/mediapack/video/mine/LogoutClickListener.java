/*
 * Click handler for the message fragment. It zeroes four stored per-category message counts,
 * reloads the fragment's message list, and sets the main activity's message tab badge to zero.
 */
package com.daldevel.mediapack.video.mine;

import android.view.View;

import com.daldevel.mediapack.video.MainActivity;
import com.daldevel.mediapack.video.AppUtils;

class LogoutClickListener implements View.OnClickListener
{
    final MessageFragment fragment;

    LogoutClickListener(final MessageFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View pView)
    {
        // Reset all stored message counters, then reload the list and clear the tab badge
        AppUtils.saveSystemShowFlag(this.fragment.getActivity(), 0);
        AppUtils.saveFuliShow(this.fragment.getActivity(), 0);
        AppUtils.saveKefuShow(this.fragment.getActivity(), 0);
        AppUtils.saveTuijianShow(this.fragment.getActivity(), 0);
        // After the reload, the host activity is cast to MainActivity to reach its message tab, so
        // the fragment must be hosted by that activity or the cast throws.
        this.fragment.loadMessages();
        ((MainActivity) this.fragment.getActivity()).messageTab.setNum(0);
    }
}
