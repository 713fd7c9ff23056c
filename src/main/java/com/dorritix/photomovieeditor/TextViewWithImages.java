/*
 * Shows text in which tags of the form [img src=name/] are drawn as the app drawable with that
 * name. Every setText call wraps the text in a new Spannable and runs insertImageSpans over it
 * before the view stores it.
 */
package com.dorritix.photomovieeditor;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewWithImages extends AppCompatTextView {
	private static final Spannable.Factory factory = Spannable.Factory
			.getInstance();

	public TextViewWithImages(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TextViewWithImages(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewWithImages(Context context) {
		super(context);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The requested BufferType is ignored; the text is always stored as SPANNABLE so the
		// ImageSpans stay.
		super.setText(toSpannable(getContext(), text), BufferType.SPANNABLE);
	}

	// Replaces "[img src=name/]" tags with an ImageSpan of the drawable of that name
	public static boolean insertImageSpans(Context context, Spannable text) {
		boolean hasSpan = false;
		// Example: "hi [img src=smile_1/]" matches the tag with group 1 "smile_1"; names take only
		// letters, digits and underscores, so "[img src=a b/]" stays plain text.
		Matcher matcher = Pattern.compile(
				Pattern.quote("[img src=") + "([a-zA-Z0-9_]+?)"
						+ Pattern.quote("/]")).matcher(text);
		while (matcher.find()) {
			boolean replace = true;

			// ImageSpans lying fully inside the tag are removed and replaced, so running this
			// twice doesn't stack images; one reaching past the tag leaves this match untouched.
			for (ImageSpan span : text.getSpans(matcher.start(), matcher.end(),
					ImageSpan.class)) {
				if (text.getSpanStart(span) < matcher.start()
						|| text.getSpanEnd(span) > matcher.end()) {
					// span is not within pattern
					replace = false;
					break;
				} else {
					text.removeSpan(span);
				}
			}

			if (replace) {

				final String tagName = text.subSequence(matcher.start(1),
						matcher.end(1)).toString().trim();

				// getIdentifier returns 0 when no drawable has that name; such a tag stays as text.
				int iconId = context.getResources().getIdentifier(tagName,
						"drawable", context.getPackageName());

				if (iconId != 0) {
					text.setSpan(new ImageSpan(context, iconId),
							matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					hasSpan = true;
				}
			}
		}

		// True when at least one tag became an image; toSpannable ignores it.
		return hasSpan;
	}

	private static Spannable toSpannable(Context context, CharSequence text) {
		// newSpannable copies the text, so the caller's CharSequence is not changed.
		Spannable content = factory.newSpannable(text);
		insertImageSpans(context, content);
		return content;
	}
}
