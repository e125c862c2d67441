/*
 * Vets each edit of the per-page field by building the text the edit would produce. The edit is
 * refused whole if that text has a non-digit or exceeds the dialog's maximum.
 */
package tw.mivetra.flickrbot;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps the photos-per-page text to digits no greater than the dialog's maximum (seekbar max plus
 * the 100 offset). Empty text and values of 100 or less pass; EditorActionListener restores those.
 */
class PerPageInputFilter implements InputFilter {
	final PhotosPerPageDialog dialog;

	PerPageInputFilter(PhotosPerPageDialog d) {
		dialog = d;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// The text after the edit is the kept head of dest, then the inserted part of source, then
		// the kept tail of dest.
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		String max = Integer.toString(dialog.seekBar.getMax() + 100);
		for (int i = 0; i < result.length(); i++) {
			if (!Character.isDigit(result.charAt(i))) {
				return "";
			}
		}
		// Length is checked first so parseInt never sees a string too long for an int. With
		// seekbar max 400 the limit is "500", so "501" and "5000" are refused and "50" passes.
		// Returning "" drops the edit; null keeps it.
		if (result.length() > max.length()
				|| (result.length() > 0 && Integer.parseInt(result) > Integer.parseInt(max))) {
			return "";
		}
		return null;
	}
}
