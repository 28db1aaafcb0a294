package com.daldevel.mediapack.video;

import android.text.TextUtils;

import com.daldevel.mediapack.video.model.CardState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// =============================================================================
// 消息更新请求回调（GetMsgService）
// =============================================================================
class MsgRequestCallback implements RequestCallback {
    final GetMsgService service;

    MsgRequestCallback(GetMsgService s) { this.service = s; }

    /**
     * Handles the message-refresh response for four channels in turn: system (xitong), welfare
     * (fulishe), service (kefu) and recommend (tuijian). Each channel is skipped when its array is
     * missing or empty.
     */
    @Override
    public void RequestBack(boolean status, String response) {
        try {
            if (status) {
                JSONObject json = new JSONObject(response);
                // Only status 1 is acted on. Any other status, or a failed request, leaves stored
                // messages and counts untouched.
                if(json != null && json.optInt("status") == 1) {
                    JSONArray xitong = json.optJSONArray("xitong");

                    JSONArray fulishe = json.optJSONArray("fulishe");

                    JSONArray kefu = json.optJSONArray("kefu");

                    JSONArray tuijian = json.optJSONArray("tuijian");

                    if(xitong != null && xitong.length() > 0) {
                        int length = xitong.length();
                        // The card state is read before any new messages are added, so state.count
                        // is the unread count as it stood before this response.
                        CardState state = AppUtils.getSystemCard(service);
                        String l_xitong = AppUtils.getSystemMsgs(service);
                        // When messages are already stored, only new ids are appended. When
                        // nothing is stored yet, the whole array is saved in one call.
                        if(!TextUtils.isEmpty(l_xitong)) {
                            int count = 0;
                            for(int i = 0; i < length; i++) {
                                JSONObject set = xitong.optJSONObject(i);
                                if(set != null) {
                                    int id = set.optInt("id");
                                    // Dedup is a substring test on the stored JSON text. For
                                    // example, with id 1, the text "\"id\":1" also matches a
                                    // stored "\"id\":12", so id 1 would count as already present.
                                    if(!l_xitong.contains("\"id\":" + id)) {
                                        AppUtils.addSystemMsg(service, id,
                                                set.optString("title"), set.optString("content"),
                                                set.optString("des"), set.optString("url"),
                                                set.optLong("created_at"), false, true);
                                        ++count;
                                    }
                                }
                            }

                            // New unread count = messages added now + previous count. For example,
                            // 2 new messages with a stored count of 3 gives 5.
                            count += state.count;
                            AppUtils.setSystemCount(service, count);
                        } else {
                            // The first save passes the array length, so with no stored messages
                            // every message in the response counts.
                            AppUtils.saveSystemMsgs(service, xitong.toString(), length);
                        }
                    }

                    if(fulishe != null && fulishe.length() > 0) {
                        int length = fulishe.length();
                        // Same merge rules as the system channel, using the welfare store.
                        CardState state = AppUtils.getWelfareCard(service);
                        String l_f = AppUtils.getWelfareMsgs(service);
                        if(!TextUtils.isEmpty(l_f)) {
                            int count = 0;
                            for(int i = 0; i < length; i++) {
                                JSONObject set = fulishe.optJSONObject(i);
                                if(set != null) {
                                    int id = set.optInt("id");
                                    if(!l_f.contains("\"id\":" + id)) {
                                        AppUtils.addWelfareMsg(service, id,
                                                set.optString("title"), set.optString("content"),
                                                set.optString("des"), set.optString("url"),
                                                set.optLong("created_at"), false, true);
                                        ++count;
                                    }
                                }
                            }

                            count += state.count;
                            AppUtils.setWelfareCount(service, count);
                        } else {
                            AppUtils.saveWelfareMsgs(service, fulishe.toString(), length);
                        }
                    }

                    if(kefu != null && kefu.length() > 0) {
                        int length = kefu.length();
                        // Same merge rules as the system channel, using the service store.
                        CardState state = AppUtils.getServiceCard(service);
                        String l_k = AppUtils.getServiceMsgs(service);
                        if(!TextUtils.isEmpty(l_k)) {
                            int count = 0;
                            for(int i = 0; i < length; i++) {
                                JSONObject set = kefu.optJSONObject(i);
                                if(set != null) {
                                    int id = set.optInt("id");
                                    if(!l_k.contains("\"id\":" + id)) {
                                        AppUtils.addServiceMsg(service, id,
                                                set.optString("title"), set.optString("content"),
                                                set.optString("des"), set.optString("url"),
                                                set.optLong("created_at"), false, true);
                                        ++count;
                                    }
                                }
                            }

                            count += state.count;
                            AppUtils.setServiceCount(service, count);
                        } else {
                            AppUtils.saveServiceMsgs(service, kefu.toString(), length);
                        }
                    }

                    if(tuijian != null && tuijian.length() > 0) {
                        int length = tuijian.length();
                        // Same merge rules as the system channel, using the recommend store.
                        CardState state = AppUtils.getRecommendCard(service);
                        String l_t = AppUtils.getRecommendMsgs(service);
                        if(!TextUtils.isEmpty(l_t)) {
                            int count = 0;
                            for(int i = 0; i < length; i++) {
                                JSONObject set = tuijian.optJSONObject(i);
                                if(set != null) {
                                    int id = set.optInt("id");
                                    if(!l_t.contains("\"id\":" + id)) {
                                        AppUtils.addRecommendMsg(service, id,
                                                set.optString("title"), set.optString("content"),
                                                set.optString("des"), set.optString("url"),
                                                set.optLong("created_at"), false, true);
                                        ++count;
                                    }
                                }
                            }

                            count += state.count;
                            AppUtils.setRecommendCount(service, count);
                        } else {
                            AppUtils.saveRecommendMsgs(service, tuijian.toString(), length);
                        }
                    }
                }
            }
        } catch(JSONException e) {
        }
    }
}
