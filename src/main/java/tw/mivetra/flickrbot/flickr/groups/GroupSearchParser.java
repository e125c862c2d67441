package tw.mivetra.flickrbot.flickr.groups;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * Same parsing as the pool-groups parser: registers GroupPageDeserializer and reads the search
 * response into a GroupPage, with an empty group list when none is present.
 */
public class GroupSearchParser extends ResponseParser {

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
