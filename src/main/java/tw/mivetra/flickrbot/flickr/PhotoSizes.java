/*
 * Holds the getSizes answer and picks the one size a caller asks for, stepping down to smaller
 * labels when that one is missing.
 */
package tw.mivetra.flickrbot.flickr;

import java.util.List;

import tw.mivetra.flickrbot.dao.PhotosSize;

/**
 * The sizes of one photo (flickr.photos.getSizes) and whether its owner allows downloads.
 */
public class PhotoSizes {

	public boolean canDownload;
	public List<PhotosSize> sizes;

	/**
	 * The size whose label is quality, among the sizes of the one media kind (video or photo).
	 * qualityValues lists the labels from best to smallest after "Best": a missing label falls
	 * back to the next smaller one, then to the largest size there is. "Best" is the largest.
	 * Null when the photo has no size of that kind.
	 */
	public PhotosSize findSize(String quality, String[] qualityValues, boolean video) {
		String media = video ? "video" : "photo";
		PhotosSize largest = null;
		// On equal widths the later entry wins, because >= replaces the current largest.
		for (PhotosSize s : sizes) {
			if (media.equals(s.media) && (largest == null || s.width >= largest.width)) {
				largest = s;
			}
		}
		if (largest == null) {
			return null;
		}

		int from = -1;
		for (int i = 0; i < qualityValues.length; i++) {
			if (qualityValues[i].equals(quality)) {
				from = i;
				break;
			}
		}
		// A from of 0 means the first label ("Best"), and -1 means the label is not in the list;
		// both give the largest size.
		if (from <= 0) {
			return largest;
		}
		// With values {Best, Large, Medium, Small} and quality Large, a photo that has no Large
		// gets Medium if it has one, then Small, and otherwise the largest.
		for (int i = from; i < qualityValues.length; i++) {
			for (PhotosSize s : sizes) {
				if (media.equals(s.media) && qualityValues[i].equals(s.label)) {
					return s;
				}
			}
		}
		return largest;
	}
}
