package com.daldevel.mediapack.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on its host here: the backend stand-in on 127.0.0.1 and MainActivity under
 * Robolectric. Shows each of the four tabs, prints its visible texts and writes target/start/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private static final int[] TABS = { R.id.tab_home, R.id.tab_find, R.id.tab_message, R.id.tab_mine };
	private static final String[] NAMES = { "home", "find", "message", "mine" };

	@Test
	public void start() throws Exception {
		TestBackend.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestBackend.deliver();
		File dir = new File("target/start");
		dir.mkdirs();
		for (int i = 0; i < TABS.length; i++) {
			activity.findViewById(TABS[i]).performClick();
			TestBackend.deliver();
			View root = activity.getWindow().getDecorView();
			StringBuilder texts = new StringBuilder();
			collect(root, texts);
			System.out.println("== " + NAMES[i] + " tab:" + texts);
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File(dir, NAMES[i] + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   picture: " + png.getPath());
		}
		TestBackend.stop();
	}

	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
