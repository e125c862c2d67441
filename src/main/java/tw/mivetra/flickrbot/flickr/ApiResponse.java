/*
 * Parses a reply that carries no data: parse always yields null, so only the success or error
 * state matters.
 */
package tw.mivetra.flickrbot.flickr;

import com.google.gson.GsonBuilder;

/**
 * The reply of a call that returns no data: only success or the error.
 */
public class ApiResponse extends ResponseParser<Object> {

	@Override
	protected Object parse(String json, GsonBuilder gson) {
		return null;
	}
}
