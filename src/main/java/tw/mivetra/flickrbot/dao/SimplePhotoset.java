/*
 * Minimal photoset with id, title and description, each starting null.
 */
package tw.mivetra.flickrbot.dao;

public class SimplePhotoset {
	public String id = null;
	public String title = null;
	public String description = null;
}
