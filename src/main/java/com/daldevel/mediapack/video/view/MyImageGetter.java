package com.daldevel.mediapack.video.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldevel.mediapack.video.R;

/**
 * Image getter for HTML message bodies: hands back a placeholder at once (level 0) and loads the
 * image with Glide; ImageLoadedTarget puts the bitmap in as level 1 and refreshes the TextView.
 */
public class MyImageGetter implements Html.ImageGetter {

	Context context;
	TextView textView;

	public MyImageGetter(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public Drawable getDrawable(String source) {
		LevelListDrawable drawable = new LevelListDrawable();
		// The deprecated getDrawable(int) is why the warning is suppressed.
		Drawable placeholder = context.getResources().getDrawable(R.drawable.loading_img);
		drawable.addLevel(0, 0, placeholder);
		// Bounds are set before returning; the span lays out with them, and zero bounds would take
		// no room.
		drawable.setBounds(0, 0, placeholder.getIntrinsicWidth(),
				placeholder.getIntrinsicHeight());

		// Returns at once with the placeholder. Only a successful load swaps in the image, so it
		// stays on failure.
		Glide.with(context).load(source).asBitmap()
				.into(new ImageLoadedTarget(context, textView, drawable));
		return drawable;
	}
}
