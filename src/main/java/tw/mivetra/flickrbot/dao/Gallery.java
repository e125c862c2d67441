/*
 * Plain data holder for one gallery: its counts, owner, title, url and the primary photo's id,
 * secret, server and farm; ints default to zero.
 */
package tw.mivetra.flickrbot.dao;

public class Gallery {

	public int count_views;
	public int count_comments;
	public int primary_photo_farm;
	public String primary_photo_secret;
	public String owner;
	public String primary_photo_id;
	public String username;
	public String description;
	public String url;
	public String primary_photo_server;
	public int count_photos;
	public String id;
	public int iconfarm;
	public String iconserver;
	public int count_videos;
	public String title;

}
