/*
 * Plain data holder for one photoset's details; strings start null, can_comment starts false, and
 * every int, including the last two, starts at zero.
 */
package tw.mivetra.flickrbot.dao;

public class Photoset {

    public String id = null;
    public String primary = null;
    public String secret = null;
    public String server = null;
    public String farm = null;
    public int photos = 0;
    public int videos = 0;
    public String title = null;
    public String description = null;
    public int count_views = 0;
    public int count_comments = 0;
    public boolean can_comment = false;
    public String date_create = null;
    public String date_update = null;
    public int needs_interstitial;
    public int visibility_can_see_set;

}
