package com.daldevel.mediapack.video.mine;

import android.view.View;

import com.daldevel.mediapack.video.MainActivity;
import com.daldevel.mediapack.video.VideoHelper;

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
        VideoHelper.setFirstMessageCount(this.fragment.getActivity(), 0);
        VideoHelper.setSecondMessageCount(this.fragment.getActivity(), 0);
        VideoHelper.setThirdMessageCount(this.fragment.getActivity(), 0);
        VideoHelper.setFourthMessageCount(this.fragment.getActivity(), 0);
        this.fragment.loadMessages();
        ((MainActivity) this.fragment.getActivity()).messageTab.setNum(0);
    }
}
