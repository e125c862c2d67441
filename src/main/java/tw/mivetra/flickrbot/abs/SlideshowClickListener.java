package tw.mivetra.flickrbot.abs;

import android.view.View;

/**
 * A tap on the running slideshow stops it, while the fragment is still attached.
 */
class SlideshowClickListener implements View.OnClickListener {
	final AbsPhotoFrag photoFrag;

	SlideshowClickListener(AbsPhotoFrag photoFrag) {
		this.photoFrag = photoFrag;
	}

	@Override
	public void onClick(View v) {
		if (photoFrag.getActivity() != null && !photoFrag.isDetached()) {
			photoFrag.stopSlideshow();
		}
	}
}
