/*
 * Token carrying the List<PhotoTag> type so Gson can build lists of tags.
 */
package tw.mivetra.flickrbot.flickr.photo;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tw.mivetra.flickrbot.dao.PhotoTag;

final class PhotoTagListType extends TypeToken<List<PhotoTag>> {}
