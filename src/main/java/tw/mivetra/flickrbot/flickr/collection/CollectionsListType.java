/*
 * Carries the List<Collection> type for the top level of the collection tree.
 */
package tw.mivetra.flickrbot.flickr.collection;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tw.mivetra.flickrbot.dao.Collection;

final class CollectionsListType extends TypeToken<List<Collection>>
{
}
