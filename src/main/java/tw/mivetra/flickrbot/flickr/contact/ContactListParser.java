/*
 * Parses a contact list response by registering ContactListDeserializer on the given builder and
 * reading the text as a ContactList.
 */
package tw.mivetra.flickrbot.flickr.contact;

import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.flickr.ResponseParser;

public class ContactListParser extends ResponseParser {
	@Override
	protected Object parse(String resp, GsonBuilder gson) {
		return parseContacts(resp, gson);
	}

	protected ContactList parseContacts(String json, GsonBuilder gson) {
		gson.registerTypeAdapter(ContactList.class, new ContactListDeserializer());
		return gson.create().fromJson(json, ContactList.class);
	}

}
