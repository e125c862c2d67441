/*
 * Holds one decoded GIF frame and its delay; both fields are public and can be changed.
 */
package tw.mivetra.weaklib;

import android.graphics.Bitmap;

/**
 * One decoded frame of a GIF and its delay.
 */
public class GifFrame {

	public Bitmap bitmap;
	public int delay;

	public GifFrame(Bitmap bitmap, int delay) {
		this.bitmap = bitmap;
		this.delay = delay;
	}
}
