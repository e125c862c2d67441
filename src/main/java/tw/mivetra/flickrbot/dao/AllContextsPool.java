/*
 * Plain data holder for one pool entry: public fields, with strings starting null and iconfarm
 * starting at zero.
 */
package tw.mivetra.flickrbot.dao;

public class AllContextsPool {

	public int iconfarm;
	public String title = null;
	public String url = null;
	public String id = null;
	public String iconserver = null;
	public String members = null;
	public String pool_count = null;
	public String uid = null;

}
