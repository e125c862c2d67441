/*
 * Plain data holder for one contact; the int flags default to zero.
 */
package tw.mivetra.flickrbot.dao;

public class ContactData {
	public int family;
	public int friend;
	public String iconfarm;
	public String iconserver;
	public int ignored;
	public String nsid;
	public String realname;
	public String username;

}
