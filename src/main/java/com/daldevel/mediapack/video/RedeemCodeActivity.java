/*
 * Takes a redeem code and sends it with the saved token to the redeem endpoint; RedeemCallback
 * handles the reply.
 */
package com.daldevel.mediapack.video;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

public class RedeemCodeActivity extends Activity implements View.OnClickListener {
	private EditText codeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redeemcode);
		codeEdit = (EditText) findViewById(R.id.redeem_edit);
		findViewById(R.id.redeem_back).setOnClickListener(this);
		findViewById(R.id.redeem_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redeem_back:
			finish();
			break;
		case R.id.redeem_btn:
			// Trimmed so that a code of only spaces counts as empty and sends no request.
			String code = codeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				AppUtils.showToast(this, "请输入兑换码", Toast.LENGTH_SHORT);
				return;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			// The token is read fresh on each press, and the page stays open while the request
			// runs, so each press sends its own request.
			params.put("token", AppUtils.getUserInfo(this).token);
			params.put("code", code);
			new ApiGetTask(new AppUtils(), this, "http://www.media-backend.example/api/redeem?data=", params, true, new RedeemCallback(this)).execute(new Void[0]);
			break;
		}
	}
}
