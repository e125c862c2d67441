/*
 * One page of results with its paging numbers, filled by PhotoListAdapter; page, pages and total
 * stay 0 when the reply leaves them out.
 */
package tw.mivetra.flickrbot.flickr;

import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.dao.Photo;

/**
 * One page of photos as the photo-list calls return it; photos starts empty, never null.
 */
public class PhotoList {

	public int page;
	public int pages;
	public int total;
	public List<Photo> photos = new ArrayList<Photo>();

	public PhotoList() { }
}
