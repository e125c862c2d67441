/*
 * Plain data holder for one set entry; strings start null, and the int counts and farm start at
 * zero.
 */
package tw.mivetra.flickrbot.dao;

public class AllContextsSet {

	public String title = null;
	public String id = null;
	public String primary = null;
	public String secret = null;
	public String server = null;
	public String view_count = null;
	public int comment_count;
	public String count_photo = null;
	public int count_video;
	public String uid = null;
	public int farm;

}
