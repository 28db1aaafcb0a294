/*
 * About page: shows the app name and the version name from AppUtils, with a back button.
 */
package com.daldevel.mediapack.video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 关于我们
 */
public class UAActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ua);
		((TextView) findViewById(R.id.name_ua)).setText(getString(R.string.app_name));
		((TextView) findViewById(R.id.version_ua)).setText("版本 " + AppUtils.getVersionName(this));
		findViewById(R.id.back_ua).setOnClickListener(new PageBackClickListener(this));
	}
}
