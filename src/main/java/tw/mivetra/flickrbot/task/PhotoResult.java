/*
 * Pairs a loaded PhotoList with an error message; both start null until a loader fills them.
 */
package tw.mivetra.flickrbot.task;

import tw.mivetra.flickrbot.flickr.PhotoList;

public class PhotoResult {
	public PhotoList photos = null;
	public String error = null;
}
