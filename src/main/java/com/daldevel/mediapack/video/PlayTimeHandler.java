package com.daldevel.mediapack.video;

import android.os.Handler;
import android.os.Message;

/**
 * Adds 2 minutes of play time each time it handles a message, sets tasks 8 and 9 once 30 and 180
 * minutes are reached, then schedules the next tick.
 */
class PlayTimeHandler extends Handler {

	/**
	 * 2 minutes in milliseconds: 120000.
	 */
	static final long TICK = 2 * 60 * 1000;

	private final VideoPageActivity activity;

	PlayTimeHandler(VideoPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String id = activity.user.userId;
		AppUtils.addPlayTime(activity, id);
		// Both checks run on every tick, so once a threshold is passed, its task is set again each
		// time.
		if (AppUtils.isPlayTimeAtLeast30(activity, id)) {
			AppUtils.setTask8Shown(activity, id);
		}
		if (AppUtils.isPlayTimeAtLeast180(activity, id)) {
			AppUtils.setTask9Shown(activity, id);
		}
		// Re-posting here keeps the ticks going until onPause removes message 0.
		sendEmptyMessageDelayed(0, TICK);
	}
}
