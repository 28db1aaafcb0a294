package com.daldevel.mediapack.video;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Toast shadow that gives makeText a view (a TextView with the text), as a device running a pre-30
 * target does; AppUtils.showToast and notifyVipGift set a background on that view.
 */
@Implements(Toast.class)
public class ShadowViewToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		// The shadow's own makeText builds the toast first; this method only adds a view to it.
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView view = new TextView(context);
		view.setText(text);
		// A TextView holding the same text is attached so that getView() returns something whose
		// background callers can set and tests can read.
		toast.setView(view);
		return toast;
	}
}
