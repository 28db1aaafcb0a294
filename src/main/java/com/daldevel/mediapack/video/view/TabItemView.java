package com.daldevel.mediapack.video.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One bottom tab: its label (android:text in the layout) and a count badge beside it. The label
 * turns blue while the tab is selected (setSelected).
 */
public class TabItemView extends LinearLayout {

	TextView label;
	TextView badge;

	public TabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);

		// Index 0 of the result is android:text, the only attribute asked for. It is recycled
		// right after reading.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		label = new TextView(context);
		label.setText(a.getText(0));
		a.recycle();
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// The first matching state set wins, so the selected colour must come before the empty
		// default set.
		label.setTextColor(new ColorStateList(
				new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { Color.rgb(0, 120, 215), Color.rgb(51, 51, 51) }));
		addView(label);

		badge = new TextView(context);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		badge.setTextColor(Color.WHITE);
		badge.setBackgroundColor(Color.RED);
		// Padding and margin are raw pixels, not dp.
		badge.setPadding(8, 0, 8, 0);
		LayoutParams ps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ps.leftMargin = 6;
		badge.setLayoutParams(ps);
		badge.setVisibility(View.GONE);
		addView(badge);
	}

	/**
	 * Shows num in the badge; 0 hides it.
	 */
	public void setNum(int num) {
		// Only exactly 0 hides the badge; negative numbers are shown as they are.
		if (num == 0) {
			badge.setVisibility(View.GONE);
		} else {
			badge.setText(num + "");
			badge.setVisibility(View.VISIBLE);
		}
	}
}
