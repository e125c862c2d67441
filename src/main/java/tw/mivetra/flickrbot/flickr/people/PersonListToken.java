package tw.mivetra.flickrbot.flickr.people;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tw.mivetra.flickrbot.dao.Person;

/**
 * Gson type token for a list of persons.
 */
final class PersonListToken extends TypeToken<List<Person>> {
}
