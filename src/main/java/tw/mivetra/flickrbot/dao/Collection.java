package tw.mivetra.flickrbot.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists start empty and non-null; deeper levels are more Collection objects.
 */
public class Collection {

	public String description;
	public String iconlarge;
	public String id;
	public String title;

	// nested collections, it could be empty
	public List<Collection> collections = new ArrayList<Collection>();
	// sets in current collections, could be empty
	public List<SimplePhotoset> sets = new ArrayList<SimplePhotoset>();

}
