/*
 * Holds the sets and group pools found for a photo, as the lists that AllContextsParser fills.
 */
package tw.mivetra.flickrbot.flickr.photo;

import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.dao.AllContextsPool;
import tw.mivetra.flickrbot.dao.AllContextsSet;

/**
 * The sets and group pools a photo is in; both lists start empty, never null.
 */
public class AllContextsResult {

	public List<AllContextsSet> sets = new ArrayList<AllContextsSet>();
	public List<AllContextsPool> pools = new ArrayList<AllContextsPool>();
}
