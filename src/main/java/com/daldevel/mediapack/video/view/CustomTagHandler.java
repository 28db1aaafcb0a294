package com.daldevel.mediapack.video.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.TextAppearanceSpan;

import org.xml.sax.XMLReader;

/**
 * Tag handler for message bodies: renders the tag {@code <mark>…</mark>}, which Html.fromHtml
 * leaves plain, as bold text in the TextView's own colours on a yellow highlight.
 */
public class CustomTagHandler implements Html.TagHandler {

	Context context;
	ColorStateList textColors;

	public CustomTagHandler(Context context, ColorStateList textColors) {
		this.context = context;
		this.textColors = textColors;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		// Any other tag is left to Html; the name is matched in any case.
		if (!tag.equalsIgnoreCase("mark"))
			return;
		// Opening and closing both use the current end of output as their position.
		int len = output.length();
		if (opening) {
			// A marker span remembers where the tag opened.
			output.setSpan(this, len, len, Spanned.SPAN_MARK_MARK);
		} else {
			// -1 when no opening mark was seen, and then nothing is styled.
			int start = output.getSpanStart(this);
			// Removed so the marker is not left in the text or found by a later pair.
			output.removeSpan(this);
			// An empty pair (start == len) gets no span.
			if (start >= 0 && start < len) {
				output.setSpan(new BackgroundColorSpan(Color.YELLOW), start, len,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Size -1 and a null family keep the TextView's own size and face; only bold and
				// colours change.
				output.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, textColors, null),
						start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
