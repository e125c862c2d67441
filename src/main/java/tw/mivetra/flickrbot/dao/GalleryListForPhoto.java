/*
 * Holds one page of gallery strings with page and pages counters; the list starts empty.
 */
package tw.mivetra.flickrbot.dao;

import java.util.ArrayList;
import java.util.List;

public class GalleryListForPhoto {

	public List<String> galleries = null;
	public int page;
	public int pages;

	public GalleryListForPhoto() {
		galleries = new ArrayList<String>();
	}

}
