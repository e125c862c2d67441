/*
 * Carries the List<SimplePhotoset> type for the photo sets listed inside a collection.
 */
package tw.mivetra.flickrbot.flickr.collection;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tw.mivetra.flickrbot.dao.SimplePhotoset;

final class SimplePhotosetListType extends TypeToken<List<SimplePhotoset>>
{
}
