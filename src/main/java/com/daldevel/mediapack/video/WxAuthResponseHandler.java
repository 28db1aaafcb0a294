/*
 * Receives the result of a WeChat authorization and routes it on errCode. On success it passes the
 * returned auth code to the activity's bindWeChat. If the user cancelled it shows a cancel toast,
 * and for any other code it shows an authorization-failed toast.
 */
package com.daldevel.mediapack.video;

import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

class WxAuthResponseHandler implements WxResponseListener {
    final UserSetActivity activity;

    WxAuthResponseHandler(UserSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResp resp) {
        // The cast assumes every response given here is a SendAuth.Resp; any other type throws
        // ClassCastException.
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        int errCode = authResp.errCode;
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            this.activity.bindWeChat(authResp.code);
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            AppUtils.showToast(this.activity, "取消绑定", Toast.LENGTH_SHORT);
        } else {
            AppUtils.showToast(this.activity, "授权失败", Toast.LENGTH_SHORT);
        }
    }
}
