/*
 * Handles the server's answer to a claim of one free VIP coupon shown in the activity's grid. A
 * reply with status 1 saves the new VIP deadline and remaining days, removes the claimed task for
 * vipId and starts the fly animation for the row at index. Status 2 unchecks the row's radio
 * button, runs the expired-login handling and closes the screen. Any other status, unparsable JSON
 * or a failed request clears the adapter's processing flag, unchecks the button and shows a toast,
 * so the row can be tapped again.
 */
package com.daldevel.mediapack.video;

import android.widget.RadioButton;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

// =============================================================================
// 领取优惠券请求回调
// =============================================================================
class ClaimCouponCallback implements RequestCallback {
    final GetVipCardActivity activity;
    private final int vipId;
    private final int index;
    private final int flag;
    private final RadioButton rbutton;

    ClaimCouponCallback(GetVipCardActivity a, int id, int index, int flag, RadioButton button) {
        this.activity = a; this.vipId = id; this.index = index; this.flag = flag; this.rbutton = button;
    }

    @Override
    public void RequestBack(boolean status, String response) {
        if (status) {
            try {
                JSONObject json = new JSONObject(response);
                if(json.optInt("status") == 1) {
                    long when = json.optLong("vip_deadline");
                    int day = json.optInt("last_day");
                    AppUtils.saveVipDate(activity, when, day);
                    AppUtils.removeTask(activity, activity.user.token, vipId);

                    activity.playFlyAnimation(index, flag);
                } else if (json.optInt("status") == 2) {
                    rbutton.setChecked(false);
                    AppUtils.handleExpiredLogin(activity);
                    activity.finish();
                } else {
                    activity.adapter.processing = false;
                    rbutton.setChecked(false);
                    AppUtils.showToast(activity, "领取失败", Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                activity.adapter.processing = false;
                rbutton.setChecked(false);
                AppUtils.showToast(activity, "领取失败", Toast.LENGTH_SHORT);
            }
        } else {
            activity.adapter.processing = false;
            rbutton.setChecked(false);
            AppUtils.showToast(activity, "网络异常", Toast.LENGTH_SHORT);
        }
    }
}
