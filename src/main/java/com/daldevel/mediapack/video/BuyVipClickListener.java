/*
 * Opens the in-app page for buying VIP: the signed-in user's token goes into a map,
 * AppUtils.encodeParams turns that map into the data query value, and UWActivity starts with that
 * URL and the vippay flag set.
 */
package com.daldevel.mediapack.video;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

// =============================================================================
// 购买VIP按钮点击
// =============================================================================
class BuyVipClickListener implements View.OnClickListener {
    final GetVipCardActivity activity;

    BuyVipClickListener(GetVipCardActivity a) { this.activity = a; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, UWActivity.class);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("token", activity.user.token);

        String param = "https://api.example/api/v2/product?data=" + AppUtils.encodeParams(data);
        intent.putExtra("url", param);
        intent.putExtra("vippay", true);

        // The result comes back to the activity's onActivityResult under request code 10.
        activity.startActivityForResult(intent, 10);
    }
}
