/*
 * Merges the four message categories returned by a message poll into local storage and updates
 * each category's count. Each category array is optional and handled the same way: on first sync,
 * when nothing is stored yet, the whole array is saved with its length as the count; otherwise
 * each entry whose id is not already in the stored text is added, and the number added is summed
 * with the previous count from the category's CardState. A failed request, a status other than 1
 * or malformed JSON changes nothing and reports nothing.
 */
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

    @Override
    public void RequestBack(boolean status, String response) {
        // Among the org.json calls here only the JSONObject constructor throws JSONException, so
        // malformed text is caught below before any category is touched.
        try {
            if (status) {
                JSONObject json = new JSONObject(response);
                if(json != null && json.optInt("status") == 1) {
                    // optJSONArray gives null when a key is missing or not an array, and the null
                    // and empty checks below then skip that category, keeping its stored messages
                    // and count as they were.
                    JSONArray xitong = json.optJSONArray("xitong");

                    JSONArray fulishe = json.optJSONArray("fulishe");

                    JSONArray kefu = json.optJSONArray("kefu");

                    JSONArray tuijian = json.optJSONArray("tuijian");

                    if(xitong != null && xitong.length() > 0) {
                        int length = xitong.length();
                        // Fetched before the loop adds anything; only its count is used, as the
                        // base the new additions are summed with.
                        CardState state = AppUtils.getSystemMessageState(service);
                        String stored = AppUtils.getSystemMessages(service);
                        // TextUtils.isEmpty is true for null as well as empty text, and either
                        // means the category was never stored, which takes the else branch.
                        if(!TextUtils.isEmpty(stored)) {
                            int count = 0;
                            for(int i = 0; i < length; i++) {
                                JSONObject set = xitong.optJSONObject(i);
                                if(set != null) {
                                    // optInt gives 0 for a missing id, so such an entry is checked
                                    // against "id":0.
                                    int id = set.optInt("id");
                                    // Dedup looks for the exact id in the stored JSON text, so
                                    // a stored "\"id\":12" does not hide id 1.
                                    if(!stored.matches("(?s).*\"id\":" + id + "\\b.*")) {
                                        // optString and optLong fill in empty text or 0 for any
                                        // missing field of the new entry.
                                        AppUtils.addSystemMessage(service, id,
                                                set.optString("title"), set.optString("content"),
                                                set.optString("des"), set.optString("url"),
                                                set.optLong("created_at"), false, true);
                                        ++count;
                                    }
                                }
                            }

                            // Example: the stored count is 3 and the poll returns 5 entries of
                            // which 2 ids are not in the stored text, so count is 2 here and 5 is
                            // saved.
                            count += state.count;
                            AppUtils.saveSystemShowFlag(service, count);
                        } else {
                            // First sync saves the raw array text and its full length as the
                            // count, without any per-id add calls.
                            AppUtils.saveSystemMessages(service, xitong.toString(), length);
                        }
                    }

                    // The fulishe array goes through the same steps as above, using the Fuli
                    // getters and savers.
                    if(fulishe != null && fulishe.length() > 0) {
                        int length = fulishe.length();
                        CardState state = AppUtils.getFuliState(service);
                        String stored = AppUtils.getFuliMessages(service);
                        if(!TextUtils.isEmpty(stored)) {
                            int count = 0;
                            for(int i = 0; i < length; i++) {
                                JSONObject set = fulishe.optJSONObject(i);
                                if(set != null) {
                                    int id = set.optInt("id");
                                    // The id must follow "id": directly with no space, which
                                    // matches the compact text that JSONArray.toString writes on
                                    // first sync; (?s) lets the match run across line breaks.
                                    if(!stored.matches("(?s).*\"id\":" + id + "\\b.*")) {
                                        AppUtils.addFuliMessage(service, id,
                                                set.optString("title"), set.optString("content"),
                                                set.optString("des"), set.optString("url"),
                                                set.optLong("created_at"), false, true);
                                        ++count;
                                    }
                                }
                            }

                            count += state.count;
                            AppUtils.saveFuliShow(service, count);
                        } else {
                            AppUtils.saveFuliMessages(service, fulishe.toString(), length);
                        }
                    }

                    // kefu entries follow the same steps through the Kefu storage calls.
                    if(kefu != null && kefu.length() > 0) {
                        int length = kefu.length();
                        CardState state = AppUtils.getKefuState(service);
                        String stored = AppUtils.getKefuMessages(service);
                        if(!TextUtils.isEmpty(stored)) {
                            int count = 0;
                            for(int i = 0; i < length; i++) {
                                JSONObject set = kefu.optJSONObject(i);
                                if(set != null) {
                                    int id = set.optInt("id");
                                    if(!stored.matches("(?s).*\"id\":" + id + "\\b.*")) {
                                        AppUtils.addKefuMessage(service, id,
                                                set.optString("title"), set.optString("content"),
                                                set.optString("des"), set.optString("url"),
                                                set.optLong("created_at"), false, true);
                                        ++count;
                                    }
                                }
                            }

                            count += state.count;
                            AppUtils.saveKefuShow(service, count);
                        } else {
                            AppUtils.saveKefuMessages(service, kefu.toString(), length);
                        }
                    }

                    // tuijian is handled last in the same way; the four blocks are independent, so
                    // a missing or empty array in one does not affect the others.
                    if(tuijian != null && tuijian.length() > 0) {
                        int length = tuijian.length();
                        CardState state = AppUtils.getTuijianState(service);
                        String stored = AppUtils.getTuijianMessages(service);
                        if(!TextUtils.isEmpty(stored)) {
                            int count = 0;
                            for(int i = 0; i < length; i++) {
                                JSONObject set = tuijian.optJSONObject(i);
                                if(set != null) {
                                    int id = set.optInt("id");
                                    if(!stored.matches("(?s).*\"id\":" + id + "\\b.*")) {
                                        AppUtils.addTuijianMessage(service, id,
                                                set.optString("title"), set.optString("content"),
                                                set.optString("des"), set.optString("url"),
                                                set.optLong("created_at"), false, true);
                                        ++count;
                                    }
                                }
                            }

                            count += state.count;
                            AppUtils.saveTuijianShow(service, count);
                        } else {
                            AppUtils.saveTuijianMessages(service, tuijian.toString(), length);
                        }
                    }
                }
            }
        } catch(JSONException e) {
        }
    }
}
