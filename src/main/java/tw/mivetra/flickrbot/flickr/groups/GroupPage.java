/*
 * Plain holder for one page of group results: the paging counters plus the groups on that page.
 */
package tw.mivetra.flickrbot.flickr.groups;

import java.util.List;

import tw.mivetra.flickrbot.dao.Group;

/**
 * flickr.groups.pools.getGroups
 */
public class GroupPage {
	public int page;
	public int pages;
	public int perPage;
	public int total;
	public List<Group> groups;
}
