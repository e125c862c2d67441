/*
 * Plain data holder for a photoset's owner, primary photo fields and counts; ints default to zero.
 */
package tw.mivetra.flickrbot.dao;

public class PhotosetInfo {

	public String id;  
    public String owner;  
    public String username;
    public String primary;
    public String secret;
    public String server;
    public int farm; 
    public int count_views; 
    public int count_comments; 
    public int count_photos; 
    public int count_videos; 

}
