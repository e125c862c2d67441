/*
 * Wraps a list of Collection objects, created empty so callers can add without null checks.
 */
package tw.mivetra.flickrbot.dao;

import java.util.ArrayList;
import java.util.List;

public class Collections {

	public List<Collection> collections = null;

	public Collections() {
		collections = new ArrayList<Collection>();
	}

}
