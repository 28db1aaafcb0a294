package com.daldevel.mediapack.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevel.mediapack.video.adapter.HistoryAdapter;
import com.daldevel.mediapack.video.model.UserInfo;

import java.util.ArrayList;

/**
 * 观看记录
 */
public class HistoryActivity extends Activity {

	UserInfo user;
	HistoryAdapter adapter;
	ListView listView;
	TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		user = AppUtils.getUserInfo(this);
		listView = (ListView) findViewById(R.id.list_history);
		emptyText = (TextView) findViewById(R.id.empty_history);
		findViewById(R.id.back_history).setOnClickListener(new PageBackClickListener(this));
		listView.setOnItemClickListener(new HistoryItemClickListener(this));
	}

	/**
	 * Reloaded on each return: watching moves an entry to the top, and removeItem's positions
	 * must match the stored order.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadHistory();
	}

	/**
	 * Shows the stored history, or the empty view when getVideoHistory returns null.
	 */
	void loadHistory() {
		// Only a null result shows the empty text. An empty non-null list still shows the list,
		// with no rows.
		ArrayList items = AppUtils.getVideoHistory(this, user.userId);
		if (items == null) {
			listView.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		} else {
			adapter = new HistoryAdapter(this, items);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
	}

	/**
	 * position is the list row. Because the list is always rebuilt from storage, it equals the
	 * stored index.
	 */
	public void removeItem(int position) {
		AppUtils.removeHistoryItem(this, user.userId, position);
		// Reloading realigns the later rows' positions with storage after the removal.
		loadHistory();
	}
}
