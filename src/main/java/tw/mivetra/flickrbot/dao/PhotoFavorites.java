/*
 * Holds one page of Person entries for an id, with page, pages and total counters; the list starts
 * empty.
 */
package tw.mivetra.flickrbot.dao;

import java.util.ArrayList;
import java.util.List;

public class PhotoFavorites {

	public int page; 
	public int pages; 
	public int total; 
	public String id; 
	// a list of Person
	public List<Person> list = null; 
	
	public PhotoFavorites() {
		list = new ArrayList<Person>();
	}

}
