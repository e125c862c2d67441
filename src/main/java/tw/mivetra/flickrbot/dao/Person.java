/*
 * Plain data holder for one person; the int flags default to zero.
 */
package tw.mivetra.flickrbot.dao;

public class Person {
	public int family;
	public String username;
	public int iconfarm;
	public String realname;
	public int friend;
	public String iconserver;
	public String nsid;
	public String path_alias;

}
