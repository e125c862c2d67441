/*
 * Captures the generic type List<Photoset> at runtime so Gson can deserialize a JSON array into
 * that list.
 */
package tw.mivetra.flickrbot.flickr.photoset;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tw.mivetra.flickrbot.dao.Photoset;

final class PhotosetListType extends TypeToken<List<Photoset>>  {	
}
