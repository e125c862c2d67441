package tw.mivetra.flickrbot.flickr.photo;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tw.mivetra.flickrbot.dao.PhotosSize;

/**
 * Its generic superclass carries List<PhotosSize> to Gson at runtime.
 */
final class PhotoSizeListType extends TypeToken<List<PhotosSize>> {}
