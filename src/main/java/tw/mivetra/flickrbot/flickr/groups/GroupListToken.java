package tw.mivetra.flickrbot.flickr.groups;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tw.mivetra.flickrbot.dao.Group;

/**
 * Gson type token for a list of groups.
 */

final class GroupListToken extends TypeToken<List<Group>> {
}
