/*
 * Plain data holder for one group; nsid and name start null and every int field starts at zero.
 */
package tw.mivetra.flickrbot.dao;

public class Group {

	public int topic_count;
	public int admin;
	public String nsid = null;
	public int members;
	public int pool_count;
	public int eighteenplus;
	public int iconfarm;
	public int member_count;
	public String name = null;
	public int member;
	public int iconserver;

}
