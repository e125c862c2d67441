/*
 * Carries the List<Collection> type used to deserialize nested child collections.
 */
package tw.mivetra.flickrbot.flickr.collection;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tw.mivetra.flickrbot.dao.Collection;

final class CollectionListType extends TypeToken<List<Collection>>
{
}
