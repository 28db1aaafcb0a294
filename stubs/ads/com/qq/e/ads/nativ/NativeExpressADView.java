// Stand-in for the GDT ad SDK (no registry serves it): a native ad view that renders as a plain
// box with the word 广告.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class NativeExpressADView extends TextView {
	public NativeExpressADView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(255, 204, 0));
		setTextColor(Color.BLACK);
		setMinHeight(200);
	}

	public void render() {
		setText("广告");
	}
}
