/*
 * Captures the List<Photo> generic type for Gson parsing in JsonUtils.
 */
package tw.mivetra.flickrbot;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tw.mivetra.flickrbot.dao.Photo;

final class PhotoListTypeToken extends TypeToken<List<Photo>> {}
