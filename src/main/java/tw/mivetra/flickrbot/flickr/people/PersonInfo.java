/*
 * Holds the user id and the icon farm and server of one user.
 */
package tw.mivetra.flickrbot.flickr.people;

/**
 * flickr.people.getInfo
 */
public class PersonInfo {
	public String nsid;
	public String iconFarm;
	public String iconServer;
}
