/*
 * Shows one category of stored messages. onCreate picks the stored JSON text by the position
 * extra, toRows turns it into SettingsState rows, and MsgListAdapter draws them, also receiving
 * the position.
 */
package com.daldevel.mediapack.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevel.mediapack.video.adapter.MsgListAdapter;
import com.daldevel.mediapack.video.model.SettingsState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The stored messages of one category (extra position: 0 system, 1 fuli, 2 kefu, 3 tuijian).
 */
public class MessageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		// A missing extra defaults to 0, the system messages.
		int position = getIntent().getIntExtra("position", 0);
		((TextView) findViewById(R.id.msg_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.msg_back).setOnClickListener(new PageBackClickListener(this));

		// A position outside 0 to 3 leaves json null, which toRows turns into an empty list.
		String json = null;
		switch (position) {
		case 0:
			json = AppUtils.getSystemMessages(this);
			break;
		case 1:
			json = AppUtils.getFuliMessages(this);
			break;
		case 2:
			json = AppUtils.getKefuMessages(this);
			break;
		case 3:
			json = AppUtils.getTuijianMessages(this);
			break;
		}

		ListView listView = (ListView) findViewById(R.id.msg_list);
		listView.setAdapter(new MsgListAdapter(this, toRows(json), position));
	}

	/**
	 * One row per stored message; created_at is in seconds.
	 */
	@SuppressLint("SimpleDateFormat")
	private ArrayList toRows(String json) {
		ArrayList rows = new ArrayList();
		// Null or empty text gives no rows.
		if (TextUtils.isEmpty(json))
			return rows;
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		try {
			// Text that is not a JSON array throws here, and the method then returns the empty
			// list.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				// Entries that are not objects are skipped instead of failing the whole list.
				if (object == null)
					continue;
				SettingsState row = new SettingsState();
				row.isUser = object.optBoolean("isuser");
				row.showTime = object.optBoolean("showtime");
				// Date takes milliseconds, hence the factor of 1000. A missing created_at reads as
				// 0 and formats as the epoch in local time.
				row.time = sdf.format(new Date(object.optLong("created_at") * 1000));
				row.des = object.optString("content");
				rows.add(row);
			}
		} catch (JSONException e) {
		}
		return rows;
	}
}
