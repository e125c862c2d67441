/*
 * Captures the List<Photoset> generic type for Gson parsing in JsonUtils.
 */
package tw.mivetra.flickrbot;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tw.mivetra.flickrbot.dao.Photoset;

final class PhotosetListTypeToken extends TypeToken<List<Photoset>> {}
