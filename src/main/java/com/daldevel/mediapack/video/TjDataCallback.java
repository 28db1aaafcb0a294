package com.daldevel.mediapack.video;

// =============================================================================
// 首页推荐数据回调（MainActivity）
// =============================================================================
class TjDataCallback implements RequestCallback {
    final MainActivity activity;

    TjDataCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the plain JSON answer; HomeFragment reads it when it builds its view. A failed
     * request keeps what was stored before.
     */
    @Override
    public void RequestBack(boolean success, String response) {
        if (success) {
            // The body is stored as received, without parsing here. A body that is not JSON is
            // stored too.
            AppUtils.saveTjData(activity, response);
        }
    }
}
