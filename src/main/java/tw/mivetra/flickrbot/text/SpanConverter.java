/*
 * Copies a Spanned and replaces every span of the given class with the mapper's output over the
 * same range and flags, leaving the input unchanged.
 */
package tw.mivetra.flickrbot.text;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public class SpanConverter {

	public static <A extends CharacterStyle, B extends CharacterStyle> Spannable convert(
			Spanned s, Class<A> src, SpanMapper<A, B> m) {
		SpannableString ss = new SpannableString(s);
		A[] spans = ss.getSpans(0, ss.length(), src);
		int start, end, flag;
		for (A span : spans) {
			start = ss.getSpanStart(span);
			end = ss.getSpanEnd(span);
			flag = ss.getSpanFlags(span);
			// Removing first keeps the old span from staying beside the new one.
			ss.removeSpan(span);
			ss.setSpan(m.convert(span), start, end, flag);
		}

		return ss;
	}

}
