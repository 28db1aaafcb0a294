/*
 * Static FAQ page: the layout holds the text, and the only code wires the back button that closes
 * the page.
 */
package com.daldevel.mediapack.video;

import android.app.Activity;
import android.os.Bundle;

/**
 * 常见问题（文字在 strings.xml 的 questions_text）
 */
public class UQActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uq);
		findViewById(R.id.back_uq).setOnClickListener(new PageBackClickListener(this));
	}
}
