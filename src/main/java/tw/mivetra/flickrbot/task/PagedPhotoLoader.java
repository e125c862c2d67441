/*
 * Loads every page from the starting page through lastPage for one photo source and merges them
 * into a single PhotoList wrapped in a PhotoResult. The source code selects which FlickrPageTask
 * fetch method is called once per page, and each round advances the inherited page field. Loading
 * stops at the first failed response, keeping the photos from earlier pages and that response's
 * error message.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.flickr.ResponseParser;

public class PagedPhotoLoader extends FlickrPageTask {

	private int maxPage;
	/**
	 * Only source 500 passes this on, to fetchPhotos; the four-argument constructor leaves it
	 * false.
	 */
	boolean refresh = false;

	public PagedPhotoLoader(Context context, int source, int from, int lastPage) {
		super(context, source, from);
		maxPage = lastPage;
	}

	/**
	 * Fixes the source at 500, the only branch that uses refresh.
	 */
	public PagedPhotoLoader(Context context, int from, int lastPage, boolean refresh) {
		super(context, 500, from);
		maxPage = lastPage;
		this.refresh = refresh;
	}

	protected PhotoResult loadPhotos(String... args) {
		PhotoList result = new PhotoList();

		PhotoResult parser = new PhotoResult();
		try {
			ResponseParser<PhotoList> fetched = null;

			// fetch every page up to and including maxPage, merging the photos
			switch (source) {
			case 500:
				// Example: from 2 and lastPage 4 make three requests, for pages 2, 3 and 4. If
				// page 3 fails, photos hold page 2 only and the error comes from page 3's
				// response. If from is above lastPage, no request is made.
				while (page <= maxPage) {
					fetched = fetchPhotos(refresh, args);
					if (fetched.isFailed()) break;

					PhotoList data = fetched.getData();
					// page, pages and total are overwritten on every round, so they describe the
					// last page fetched successfully.
					result.page = data.page;
					result.pages = data.pages;
					result.total = data.total;
					result.photos.addAll(data.photos);
					// This is the inherited field, so after the run it points past the last page
					// fetched, and a second run on the same task starts there.
					page++;
				}

				break;
			case 504:
				while (page <= maxPage) {
					fetched = fetchUserPhotos(args);
					if (fetched.isFailed()) break;

					PhotoList data = fetched.getData();
					result.page = data.page;
					result.pages = data.pages;
					result.total = data.total;
					result.photos.addAll(data.photos);
					page++;
				}

				break;
			case 506:
				while (page <= maxPage) {
					fetched = fetchRecentPhotos(args);
					if (fetched.isFailed()) break;

					PhotoList data = fetched.getData();
					result.page = data.page;
					result.pages = data.pages;
					result.total = data.total;
					result.photos.addAll(data.photos);
					page++;
				}

				break;
			case 1001:
				while (page <= maxPage) {
					fetched = fetchPopularPhotos(args);
					if (fetched.isFailed()) break;

					PhotoList data = fetched.getData();
					result.page = data.page;
					result.pages = data.pages;
					result.total = data.total;
					result.photos.addAll(data.photos);
					page++;
				}

				break;
			case 1002:
				while (page <= maxPage) {
					fetched = fetchGalleryPhotos(args);
					if (fetched.isFailed()) break;

					PhotoList data = fetched.getData();
					result.page = data.page;
					result.pages = data.pages;
					result.total = data.total;
					result.photos.addAll(data.photos);
					page++;
				}

				break;
			case 1003:
				while (page <= maxPage) {
					fetched = fetchSearchPhotos(args);
					if (fetched.isFailed()) break;

					PhotoList data = fetched.getData();
					result.page = data.page;
					result.pages = data.pages;
					result.total = data.total;
					result.photos.addAll(data.photos);
					page++;
				}

				break;
			case 501000:
				while (page <= maxPage) {
					fetched = fetchTagPhotos(args);
					if (fetched.isFailed()) break;

					PhotoList data = fetched.getData();
					result.page = data.page;
					result.pages = data.pages;
					result.total = data.total;
					result.photos.addAll(data.photos);
					page++;
				}

				break;
			case 502000:
				while (page <= maxPage) {
					fetched = fetchGroupPool(args);
					if (fetched.isFailed()) break;

					PhotoList data = fetched.getData();
					result.page = data.page;
					result.pages = data.pages;
					result.total = data.total;
					result.photos.addAll(data.photos);
					page++;
				}

				break;
			case 7000000:
				while (page <= maxPage) {
					fetched = fetchSetPhotos(args);
					if (fetched.isFailed()) break;

					PhotoList data = fetched.getData();
					result.page = data.page;
					result.pages = data.pages;
					result.total = data.total;
					result.photos.addAll(data.photos);
					page++;
				}

				break;
			}

			// fetched stays null when from exceeds lastPage or the source matches no case, and
			// then both photos and error stay null in the result.
			if (fetched != null) {
				parser.error = fetched.getErrorMessage();
				parser.photos = result;
			}

		} catch (Exception e) {
			// Any exception, including a JSONException from a fetch method, discards the photos
			// merged so far: photos stays null and only this message is returned.
			parser.error = context.getString(R.string.msg_fail_to_load) + " - \n" + e.getMessage();
		}

		return parser;
	}

	@Override
	protected PhotoResult doInBackground(String... args) {
		return loadPhotos(args);
	}

}
