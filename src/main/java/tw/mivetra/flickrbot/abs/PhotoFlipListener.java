/*
 * Advances the photo slideshow each time the flip animation ends. It prefetches one photo further
 * ahead, then refills the view that has just gone off screen with the next photo in order. It also
 * keeps the grid scrolled near the current photo. The cursors slideshowIndex, slideshowLoaded and
 * slideshowPosition live on the fragment and are shared with it, and loadNextPage is called when
 * the current page runs out.
 */
package tw.mivetra.flickrbot.abs;

import android.view.animation.Animation;

import java.util.List;

import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.flickr.FlickrUrls;

class PhotoFlipListener implements Animation.AnimationListener {

	final AbsPhotoFrag fragment;

	PhotoFlipListener(AbsPhotoFrag frag) {
		this.fragment = frag;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (fragment.getActivity() == null || fragment.isDetached()) {
			return;
		}

		List<Photo> lst = fragment.adapter.getItems();

		// The view to refill is the one before the displayed child. Its index wraps to 2 only when
		// the previous displayed child was 2; for example curr 0 with previous position 2 gives
		// next 2.
		final int curr = fragment.mFlipper.getDisplayedChild();
		int next = curr - 1;
		if (fragment.slideshowPosition >= 0 && fragment.slideshowPosition == 2 && next < 0) {
			next = 2;
		}

		// view already moved out, load the next one
		fragment.slideshowLoaded++;
		// slideshowLoaded runs ahead of the visible photo, and fetch() asks for the image with no
		// target view.
		if (fragment.slideshowLoaded < lst.size()) {
			Photo photo = lst.get(fragment.slideshowLoaded);
			fragment.imageRequester.load(FlickrUrls.getPhotoUrl(photo)).fetch();
		}

		fragment.slideshowPosition = curr;

		// no view to refill
		if (next < 0) {
			return;
		}

		// keep the target view index within the number of photos
		if (lst.size() == 2 && next == 2) {
			next = 0;
		} else if (lst.size() == 1 && next >= 1) {
			next = 0;
		}

		// rewind
		if (fragment.photoList.page == fragment.photoList.pages && fragment.slideshowIndex >= lst.size()) {
			fragment.slideshowIndex = 0;
		}

		// load the next one to the out view
		if (fragment.slideshowIndex >= lst.size()) {
			fragment.loadNextPage();
			// Nothing is loaded into the view this time; the slideshow goes on once the next page
			// arrives.
			return;
		}

		Photo photo = lst.get(fragment.slideshowIndex);
		fragment.slideshowIndex++;
		fragment.imageRequester.load(FlickrUrls.getPhotoUrl(photo)).into(fragment.slideshowImages[next]);

		// scroll the grid
		int sel = fragment.slideshowIndex - 3;
		if (sel < 0) {
			sel = 0;
		}
		fragment.mGridView.setSelection(sel);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
