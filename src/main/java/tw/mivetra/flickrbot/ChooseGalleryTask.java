/*
 * Background task that fetches one page of galleries and, when a photo id is given, filters out
 * galleries that already contain that photo. It does this by paging through the photo's gallery
 * list. Network and parse failures become error text on the returned result instead of exceptions.
 * On the UI side, handleResult writes the page into ChooseGalleryFrag, either replacing or
 * appending items, and closes the activity when nothing is left to show.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.scribe.exceptions.OAuthConnectionException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.dao.GalleryListForPhoto;
import tw.mivetra.flickrbot.flickr.gallery.GalleriesRequest;
import tw.mivetra.flickrbot.flickr.gallery.GalleriesResult;
import tw.mivetra.flickrbot.flickr.gallery.GalleryPage;
import tw.mivetra.flickrbot.flickr.gallery.PhotoGalleriesRequest;
import tw.mivetra.flickrbot.flickr.gallery.PhotoGalleriesResult;
import tw.mivetra.weaklib.Utils;
import tw.mivetra.weaklib.net.NetHelper;

class ChooseGalleryTask extends PullRefreshTask {

	final ChooseGalleryFrag frag;
	String photoId;

	ChooseGalleryTask(ChooseGalleryFrag frag, Context c, String photoId) {
		super(c);

		this.frag = frag;
		this.photoId = photoId;
	}

	// drops the galleries that already contain the photo, page by page
	private void removeFoundGalleries(String photoId, int page, List<Gallery> galleries) {
		// Mutates the passed list in place and recurses into the next page of the photo's
		// galleries. A JSON or connection failure ends the filtering and leaves the list as
		// filtered so far.
		try {
			PhotoGalleriesRequest rq = new PhotoGalleriesRequest(context);
			PhotoGalleriesResult result = rq.getPhotoGalleries(photoId, page);
			if(!result.hasError()) {
				 GalleryListForPhoto glp = result.getData();
				 if(glp.galleries.size() > 0) {
					 // Breaking right after remove ends the for-each over the list just modified,
					 // which avoids a ConcurrentModificationException.
					 for(String galleryId : glp.galleries) {
						 for(Gallery g : galleries) {
							 if(g.id.equals(galleryId)) {
								 galleries.remove(g);
								 break;
							 }
						 }

						 if(galleries.size() == 0)
							 break;
					 }

					 // Recurses only while galleries remain, more pages exist and the task is not
					 // cancelled. For example, page 2 of 2 gives 3 <= 2, so it stops.
					 if(galleries.size() > 0 && glp.page + 1 <= glp.pages && !isCancelled()) {
						 removeFoundGalleries(photoId, glp.page + 1, galleries);
					 }
				 }
			}

		} catch (JSONException | OAuthConnectionException e) {
		}
	}

	protected GalleriesResult fetchGalleriesInBackground(Integer... errParam) {
		// The page number is the first argument that loadPage passes.
		int page = errParam[0];
		// This empty result carries the offline error. A successful request replaces it.
		GalleriesResult res = new GalleriesResult();

		if(!NetHelper.connected(context)) {
			res.setError(context.getString(R.string.msg_no_available_networks));
		} else {
			try {
				GalleriesRequest rq = new GalleriesRequest(context);
				// A null user is passed here, while GalleryListTask passes its userId.
				res = rq.getGalleries(null, page);

				if(!res.hasError()) {
					GalleryPage pageInfo = res.getData();
					// After filtering, a page can hold fewer galleries than were fetched, or none
					// at all.
					if(pageInfo.galleries.size() > 0
					&& this.photoId != null) {
						removeFoundGalleries(photoId, 1, pageInfo.galleries);
					}
				}
			} catch (JSONException e) {
				res.setError(context.getString(R.string.msg_fail_to_load)
						+ "\n" + e.getMessage());
			} catch (OAuthConnectionException e) {
				res.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
			}
		}

		return res;
	}

	@SuppressWarnings("unchecked")
	protected void handleResult(GalleriesResult res) {
		Activity act = frag.getActivity();
		// Cleared before anything else so loadItems and the menu see that no request is running.
		frag.loadTask = null;
		if (res.hasError()) {
			// With no page loaded yet, a full error is shown; otherwise a retry footer keeps the
			// items already listed.
			if(frag.pageInfo == null) {
				frag.showError(res.getError());
			} else {
				frag.showRetryFooter(res.getError());
			}
		} else {
			frag.pageInfo = res.getData();
			// Page 1 replaces the list, and later pages append.
			if(frag.pageInfo.page == 1) frag.adapter.clear();
			frag.adapter.addAll(frag.pageInfo.galleries);
			// If every fetched gallery already holds the photo, the list ends up empty, so the
			// user is told and the activity closes.
			if (frag.adapter.getCount() == 0) {
				Utils.toast(act, R.string.msg_no_other_galleries);
				act.finish();
			}
		}
	}

	@Override
	protected void onResult(Object res) {
		handleResult((GalleriesResult)res);
	}

	@Override
	protected Object doInBackground(Object[] args) {
		// loadPage passes an Integer[] holding a single page number.
		return fetchGalleriesInBackground((Integer[])args);
	}

}
