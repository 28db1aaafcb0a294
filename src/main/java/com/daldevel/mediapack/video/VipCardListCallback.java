/*
 * Turns the server's list of free VIP cards into VipCardItem objects and hands them to the
 * activity's grid. Status 1 with a non-empty data array fills the grid; status 1 with a missing or
 * empty array only shows a toast that the free coupons are gone. Status 2 runs the expired-login
 * handling and closes the activity; any other status or unparsable JSON shows a data error toast,
 * and a failed request shows a network error toast.
 */
package com.daldevel.mediapack.video;

import android.widget.Toast;

import com.daldevel.mediapack.video.model.VipCardItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// =============================================================================
// VIP卡数据请求回调（GetVipCardActivity）
// =============================================================================
class VipCardListCallback implements RequestCallback {
    final GetVipCardActivity activity;

    VipCardListCallback(GetVipCardActivity a) { this.activity = a; }

    @Override
    public void RequestBack(boolean status, String response) {
        if(status) {
            try {
                JSONObject json = new JSONObject(response);
                if(json.optInt("status") == 1) {
                    JSONArray array = json.optJSONArray("data");
                    if(array != null && array.length() > 0) {
                        ArrayList<VipCardItem> list = new ArrayList<VipCardItem>();
                        for(int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            // Entries that are not objects are skipped, so the list can be shorter
                            // than the array; missing fields become 0 or empty text through optInt
                            // and optString.
                            if(object != null) {
                                VipCardItem item = new VipCardItem();
                                item.setId(object.optInt("id"));
                                item.setType(object.optInt("type"));
                                item.setName(object.optString("name"));
                                item.setDes(object.optString("des"));
                                item.setDay(object.optString("day"));
                                item.setUri(object.optString("uri"));

                                list.add(item);
                            }
                        }

                        // fillGridValue gets the list only after every entry has been read.
                        activity.fillGridValue(list);
                    } else {
                        AppUtils.showToast(activity, "免费VIP券已领完", Toast.LENGTH_SHORT);
                    }
                } else if(json.optInt("status") == 2) {
                    AppUtils.handleExpiredLogin(activity);
                    activity.finish();
                } else {
                    AppUtils.showToast(activity, "数据异常", Toast.LENGTH_SHORT);
                }
            } catch(JSONException e) {
                AppUtils.showToast(activity, "数据异常", Toast.LENGTH_SHORT);
            }
        } else {
            AppUtils.showToast(activity, "网络异常", Toast.LENGTH_SHORT);
        }
    }
}
