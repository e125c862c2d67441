/*
 * Holds one parsed page of galleries along with its page number, page count and total count.
 */
package tw.mivetra.flickrbot.flickr.gallery;

import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.dao.Gallery;

/**
 * One page of galleries; galleries starts empty, never null.
 */
public class GalleryPage {

	public int page;
	public int pages;
	public int total;
	public List<Gallery> galleries = new ArrayList<Gallery>();
}
