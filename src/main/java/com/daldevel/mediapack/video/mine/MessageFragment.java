/*
 * Shows the messages tab. A logged-in user sees a list of four message categories whose states
 * come from AppUtils; anyone else sees an empty placeholder. onResume reads the user again,
 * switches the list, placeholder, clear and VIP controls, and rebuilds the list when the user is
 * logged in. Tapping a category writes 0 to its stored show setting and opens MessageActivity with
 * the category's position and title. Views are found in onCreateView, which must run before
 * onResume touches them.
 */
package com.daldevel.mediapack.video.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevel.mediapack.video.AppUtils;
import com.daldevel.mediapack.video.MessageActivity;
import com.daldevel.mediapack.video.R;
import com.daldevel.mediapack.video.adapter.MsgAssortAdapter;
import com.daldevel.mediapack.video.model.CardState;
import com.daldevel.mediapack.video.model.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MessageFragment extends Fragment implements AdapterView.OnItemClickListener {

	ListView listView;

	LinearLayout emptyLayout;

	MsgAssortAdapter messageAdapter;

	UserInfo user;

	TextView clearButton;

	/**
	 * A raw list of CardState in a fixed order of system, Fuli, Kefu and Tuijian; onItemClick
	 * indexes it by row position.
	 */
	ArrayList messageItems;
	
	ImageView vipButton;

	/**
	 * Each call builds a new list and a new adapter instead of updating the old ones.
	 */
	final void loadMessages() {
		messageItems = new ArrayList();

		// There is one slot per category, and whatever AppUtils returns is added, so the order
		// always matches the row positions.
		for (int i = 0; i < 4; i++) {
			CardState cardState = null;
			switch (i) {
			case 0:
				cardState = AppUtils.getSystemMessageState(getActivity());
				break;

			case 1:
				cardState = AppUtils.getFuliState(getActivity());
				break;
				
			case 2:
				cardState = AppUtils.getKefuState(getActivity());
				break;
				
			case 3:
				cardState = AppUtils.getTuijianState(getActivity());
				break;				
			}
			messageItems.add(cardState);
		}
		messageAdapter = new MsgAssortAdapter(getActivity(), messageItems);
		listView.setAdapter(messageAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_fragment, container,
				false);

		emptyLayout = (LinearLayout) view.findViewById(R.id.nocontent);
		listView = (ListView) view.findViewById(R.id.msglist);
		clearButton = (TextView) view.findViewById(R.id.clear_msg);
		vipButton = (ImageView) view.findViewById(R.id.home_vip);

		listView.setOnItemClickListener(this);
		// The user is read here and again on each resume, so a login or logout made elsewhere shows.
		user = AppUtils.getUserInfo(getActivity());
		vipButton.setOnClickListener(new MessageVipClickListener(this));
		// The clear button gets LogoutClickListener, and onResume hides it for logged-out users.
		clearButton.setOnClickListener(new LogoutClickListener(this));
		return view;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions follow the order used in loadMessages. For example, tapping row 2 writes 0 to
		// the Kefu show setting before MessageActivity opens.
		switch (position) {
		case 0:		
			AppUtils.saveSystemShowFlag(getActivity(), 0);			
			break;
			
		case 1:
			AppUtils.saveFuliShow(getActivity(), 0);
			break;
			
		case 2:
			AppUtils.saveKefuShow(getActivity(), 0);
			break;
			
		case 3:
			AppUtils.saveTuijianShow(getActivity(), 0);
			break;			
		}

		Intent intent = new Intent(getActivity(), MessageActivity.class);
		intent.putExtra("position", position);
		// The title comes from the CardState at the same position, taken from the list built in
		// the last loadMessages call.
		intent.putExtra("title", ((CardState) messageItems.get(position)).title);
		getActivity().startActivity(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Fragment state is not saved.
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MsgFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MsgFragment");

		user = AppUtils.getUserInfo(getActivity());
		// A null or empty token means logged out: the list, clear button and VIP button are
		// hidden, and the placeholder is shown.
		if (TextUtils.isEmpty(user.token)) {
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			clearButton.setVisibility(View.GONE);
			vipButton.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.VISIBLE);
			vipButton.setVisibility(View.VISIBLE);
			// The list is reloaded on every resume, so show settings changed in onItemClick are
			// reflected on return.
			loadMessages();
		}
	}

}
