package tw.mivetra.flickrbot.flickr.groups;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * Parses a group-list response into a GroupPage by registering GroupPageDeserializer before
 * building Gson, so the group list comes back empty rather than null when it is absent.
 */
public class GroupPoolGroupsParser extends ResponseParser {

	@Override
	protected Object parse(String json, GsonBuilder builder) {
		return parseGroupPage(json, builder);
	}
	
	protected GroupPage parseGroupPage(String json, GsonBuilder builder) {
		builder.registerTypeAdapter(GroupPage.class, new GroupPageDeserializer());
		Gson gson = builder.create();
		return gson.fromJson(json, GroupPage.class);
	}
	
}
