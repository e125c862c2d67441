/*
 * Maps one character style span to another, as SpanConverter uses it.
 */
package tw.mivetra.flickrbot.text;

import android.text.style.CharacterStyle;

public interface SpanMapper<A extends CharacterStyle, B extends CharacterStyle> {
	B convert(A a);
}
