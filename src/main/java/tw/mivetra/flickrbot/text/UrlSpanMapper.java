/*
 * Turns a URLSpan into a UrlClickSpan for the same url, for use with SpanConverter.
 */
package tw.mivetra.flickrbot.text;

import android.text.style.URLSpan;

public class UrlSpanMapper implements SpanMapper<URLSpan, UrlClickSpan> {

	@Override
	public UrlClickSpan convert(URLSpan a) {
		return new UrlClickSpan(a.getURL());
	}

}
