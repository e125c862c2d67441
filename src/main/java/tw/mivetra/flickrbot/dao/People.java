/*
 * Holds a total, a photo id and a list of Person, the list created empty.
 */
package tw.mivetra.flickrbot.dao;

import java.util.ArrayList;
import java.util.List;

// a list of Person
public class People {
	
	public int total; 
	public List<Person> list;
	public String photo_id;
	
	public People() {
		this.list = new ArrayList<Person>();
	}

}
