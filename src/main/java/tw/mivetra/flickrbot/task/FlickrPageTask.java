/*
 * Shared base for paged photo loaders: it keeps a source code and the current page number, and
 * offers one fetch method per photo source. Each fetch method builds a fresh request object with
 * the task's context and asks it for the single page held in page. None of them advances page, so
 * a subclass picks the method that fits source and increments page between calls to walk a range.
 * All of them pass JSONException up to the caller and read their inputs by position from the
 * argument strings.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;

import org.json.JSONException;

import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.flickr.InterestingnessFetcher;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.flickr.ResponseParser;
import tw.mivetra.flickrbot.flickr.favorites.PhotoFetcher;
import tw.mivetra.flickrbot.flickr.galleries.GalleryRequest;
import tw.mivetra.flickrbot.flickr.groups.GroupPhotosApi;
import tw.mivetra.flickrbot.flickr.people.PeoplePhotosApi;
import tw.mivetra.flickrbot.flickr.people.PeoplePhotosParser;
import tw.mivetra.flickrbot.flickr.photo.GetContactsPhotosRequest;
import tw.mivetra.flickrbot.flickr.photo.RecentPhotosRequest;
import tw.mivetra.flickrbot.flickr.photo.SearchPhotosRequest;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetPhotosRequest;

public abstract class FlickrPageTask extends BaseTask<String, Void, PhotoResult> {

	/**
	 * Every fetch method reads page at call time, so changing it between calls selects the next
	 * page; source is stored for subclasses to switch on.
	 */
	protected int page, source;

	public FlickrPageTask(final Context context, int source, int page) {
		super(context);
		this.source = source;
		this.page = page;
	}

	/**
	 * With no argument strings uid stays null and the logged-in account is used. If none is logged
	 * in, the two-argument getPhotos overload is called and refresh is not passed on.
	 */
	protected final ResponseParser<PhotoList> fetchPhotos(boolean refresh, String...args) throws JSONException {
		String uid = null;
		if (args.length > 0) {
			uid = args[0];
		}

		PeoplePhotosApi req = new PeoplePhotosApi(context);
		PeoplePhotosParser parser = null;
		// without a uid, fall back to the logged-in user
		if (uid == null) {
			FlickrAccount account = PrefsManager.getInstance(context).getLoggedInUser();
			if (account == null) {
				parser = req.getPhotos(page, false);
			} else {
				parser = req.getPhotos(account.userId, page, refresh, true);
			}
		} else {
			parser = req.getPhotos(uid, page, refresh, true);
		}
		return parser;
	}

	protected final ResponseParser<PhotoList> fetchUserPhotos(String...args) throws JSONException {
		String uid = args[0];
		PhotoFetcher fetcher = new PhotoFetcher(context);
		return fetcher.fetch(uid, page);
	}

	protected final ResponseParser<PhotoList> fetchRecentPhotos(String...args) throws JSONException {
		GetContactsPhotosRequest fetcher = new GetContactsPhotosRequest(context);
		return fetcher.getContactsPhotos(page);
	}

	protected final ResponseParser<PhotoList> fetchPopularPhotos(String...args) throws JSONException {
		InterestingnessFetcher fetcher = new InterestingnessFetcher(context);
		return fetcher.fetch(page);
	}

	protected final ResponseParser<PhotoList> fetchGalleryPhotos(String...args) throws JSONException {
		RecentPhotosRequest req = new RecentPhotosRequest(context);
		return req.fetchRecent(page);
	}

	protected final ResponseParser<PhotoList> fetchSearchPhotos(String...args) throws JSONException {
		SearchPhotosRequest req = new SearchPhotosRequest(context);
		// Expects at least three arguments in the order read here: args[1] and args[0] are passed
		// first and second. args[2] must parse as an int, or Integer.parseInt throws
		// NumberFormatException, which is not a JSONException.
		return req.search(args[1], args[0], Integer.parseInt(args[2]), page);
	}

	protected final ResponseParser<PhotoList> fetchTagPhotos(String...args) throws JSONException {
		PhotosetPhotosRequest req = new PhotosetPhotosRequest(context);
		return req.getPhotos(args[0], page);
	}

	protected final ResponseParser<PhotoList> fetchGroupPool(String...args) throws JSONException {
		GalleryRequest fetcher = new GalleryRequest(context);
		return fetcher.getPhotos(args[0], page);
	}

	protected final ResponseParser<PhotoList> fetchSetPhotos(String...args) throws JSONException {
		GroupPhotosApi req = new GroupPhotosApi(context);
		return req.getPhotos(args[1], args[0], null, page);
	}
}
