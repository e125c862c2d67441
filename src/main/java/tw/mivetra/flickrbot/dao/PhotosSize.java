/*
 * Holds one size entry: width, source, label and media.
 */
package tw.mivetra.flickrbot.dao;

public class PhotosSize {

	public int width;
	public String source;
	public String label;
	public String media;

}
