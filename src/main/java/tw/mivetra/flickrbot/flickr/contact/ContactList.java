/*
 * Holds one page of contacts with its paging counts. contacts starts as an empty list, so an
 * instance that was never filled can still be iterated.
 */
package tw.mivetra.flickrbot.flickr.contact;

import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.dao.ContactData;

public class ContactList {
	public int page;
	public int pages;
	public int perPage;
	public int total;
	public List<ContactData> contacts = new ArrayList<ContactData>();
	public ContactList() {
	}
}
