package com.daldevel.mediapack.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.daldevel.mediapack.video.mine.FindFragment;
import com.daldevel.mediapack.video.mine.HomeFragment;
import com.daldevel.mediapack.video.mine.MessageFragment;
import com.daldevel.mediapack.video.mine.MineFragment;
import com.daldevel.mediapack.video.model.UserInfo;
import com.daldevel.mediapack.video.view.TabItemView;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * Launcher: four bottom tabs (首页/发现/消息/我的), each showing its fragment. Starts the message
 * service and fetches the home page picks; the back key asks before leaving.
 */
public class MainActivity extends FragmentActivity {

	public TabItemView messageTab;

	TabItemView[] tabs;
	Fragment[] fragments;
	/**
	 * -1 means no tab is shown yet, so the first showTab has nothing to detach.
	 */
	int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		tabs = new TabItemView[] { (TabItemView) findViewById(R.id.tab_home),
				(TabItemView) findViewById(R.id.tab_find),
				(TabItemView) findViewById(R.id.tab_message),
				(TabItemView) findViewById(R.id.tab_mine) };
		// Index 2 must stay the message tab, matching fragments[2].
		messageTab = tabs[2];
		fragments = new Fragment[] { new HomeFragment(), new FindFragment(),
				new MessageFragment(), new MineFragment() };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(new MainTabClickListener(this, i));
		}
		showTab(0);

		startService(new Intent(this, GetMsgService.class));
		new FetchStringTask(new AppUtils(), this, "http://www.media-backend.example/api/tj",
				new TjDataCallback(this)).execute(new Void[0]);
	}

	/**
	 * Detaches the shown fragment (its view goes, it pauses) and attaches the one of tab index,
	 * adding it on its first show.
	 */
	final void showTab(int index) {
		// Clicking the tab already shown does nothing.
		if (index == current)
			return;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.detach(fragments[current]);
			tabs[current].setSelected(false);
		}
		// A detached fragment is still added, so it is reattached. Adding it again would throw
		// IllegalStateException.
		if (fragments[index].isDetached()) {
			ft.attach(fragments[index]);
		} else {
			ft.add(R.id.main_content, fragments[index]);
		}
		ft.commit();
		// Runs the commit now instead of later on the main loop.
		getSupportFragmentManager().executePendingTransactions();
		tabs[index].setSelected(true);
		current = index;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge is the sum of the unread counts of all four message categories.
		int num = AppUtils.getSystemMessageState(this).count + AppUtils.getFuliState(this).count
				+ AppUtils.getKefuState(this).count + AppUtils.getTuijianState(this).count;
		messageTab.setNum(num);
		// Task 7: a logged-in user's first open day is stored; an open on another day completes it.
		UserInfo user = AppUtils.getUserInfo(this);
		if (!TextUtils.isEmpty(user.token)) {
			AppUtils.initTask7Date(this, user.userId);
			if (AppUtils.isTask7DayChanged(this, user.userId)) {
				AppUtils.setTask7Shown(this, user.userId);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens the exit dialog. Returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtils.showAdDialog(this, new NativeExpressADView(this), null, null, null, null,
					true, new ExitDialogListener(this));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
