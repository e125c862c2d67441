/*
 * Carries the outcome of one image load: the bitmap or an error message, plus size, rotation,
 * sampling and retry details for the owning fragment.
 */
package tw.mivetra.flickrbot.viewer;

import android.graphics.Bitmap;

class LoadResult {
	final AbsImageViewFrag fragment;
	Bitmap bitmap;
	int width, height;
	int rotation;
	int sampleSize;
	int flags;
	String errorMessage;
	int retryCount;
	int photoWidth, photoHeight;
	int screenWidth, screenHeight;
	int bitmapWidth, bitmapHeight;

	LoadResult(AbsImageViewFrag owner) {
		this.fragment = owner;
		this.bitmap = null;
		this.errorMessage = null;
	}
}
