/*
 * Plain data holder for one tag: uid, content, raw text and id.
 */
package tw.mivetra.flickrbot.dao;

public class PhotoTag {
	
	public String uid;
	public String _content; // "ftp"
	public String raw;  // "ftp"
	public String id;

}
