/*
 * Callback that receives a response from the WeChat SDK as a BaseResp.
 */
package com.daldevel.mediapack.video;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface WxResponseListener {
    void onResponse(BaseResp resp);
}
