/*
 * Runs one message fetch each time the service is started. It reads the saved user, and only when
 * a token is present does it send that token to the message endpoint through ApiGetTask, whose
 * MsgRequestCallback handles the answer.
 */
package com.daldevel.mediapack.video;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.daldevel.mediapack.video.model.UserInfo;

import java.util.HashMap;

/**
 * Fetches new messages for the logged-in user on each start; MsgRequestCallback stores them.
 */
public class GetMsgService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UserInfo user = AppUtils.getUserInfo(this);
		if (!TextUtils.isEmpty(user.token)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", user.token);
			new ApiGetTask(new AppUtils(), this, "http://www.media-backend.example/api/message?data=",
					params, false, new MsgRequestCallback(this)).execute(new Void[0]);
		}
		// The system does not restart the service after killing it; MainActivity starts it again
		// in onCreate.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
