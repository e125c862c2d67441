/*
 * Holds the id and url of a gallery.
 */
package tw.mivetra.flickrbot.dao;

public class GalleryCreate {

	public String id;
	public String url;

}
