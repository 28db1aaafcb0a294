/*
 * Gets the bitmap Glide loaded for an image inside a message and puts it into the
 * LevelListDrawable that the TextView's HTML spans already hold. The spans stay the same and only
 * the drawable behind them changes.
 */
package com.daldevel.mediapack.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

// =============================================================================
// 消息图片加载完成（MyImageGetter）
// =============================================================================
class ImageLoadedTarget extends SimpleTarget<Bitmap> {
	final Context context;
	final TextView textView;
	final LevelListDrawable drawable;

	ImageLoadedTarget(Context context, TextView textView, LevelListDrawable drawable) {
		this.context = context;
		this.textView = textView;
		this.drawable = drawable;
	}

	/**
	 * Shows the bitmap at its own size, scaled down to the TextView's width when wider.
	 */
	@Override
	public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
		BitmapDrawable image = new BitmapDrawable(context.getResources(), bitmap);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int max = textView.getWidth();
		if (max > 0 && width > max) {
			// Scales with integer maths and keeps the aspect ratio: a 1200x800 bitmap in a
			// 600-pixel-wide TextView becomes 600x400. A width of 0, before layout, leaves the
			// size as it is.
			height = height * max / width;
			width = max;
		}
		drawable.addLevel(1, 1, image);
		drawable.setBounds(0, 0, width, height);
		// Level 1 selects the loaded image in place of the level-0 placeholder.
		drawable.setLevel(1);
		// Setting the same text again makes the TextView measure and draw with the new bounds.
		textView.setText(textView.getText());
	}
}
