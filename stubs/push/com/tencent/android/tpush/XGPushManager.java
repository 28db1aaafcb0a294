// Stand-in for the XG push SDK (no registry serves it): keeps the account last registered
// instead of telling a push server.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	private static String account;

	public static void registerPush(Context context, String account) {
		XGPushManager.account = account;
	}

	public static String getRegisteredAccount() {
		return account;
	}
}
