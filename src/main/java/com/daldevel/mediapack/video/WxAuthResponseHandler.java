package com.daldevel.mediapack.video;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

class WxAuthResponseHandler implements WxResponseListener {
    final UserSetActivity activity;

    WxAuthResponseHandler(UserSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResp resp) {
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        int errCode = authResp.errCode;
        if (errCode == 0) {
            this.activity.bindWeChat(authResp.code);
        } else if (errCode == -2) {
            AppUtils.showToast(this.activity, (CharSequence) "取消绑定", 0);
        } else {
            AppUtils.showToast(this.activity, (CharSequence) "授权失败", 0);
        }
    }
}
