/*
 * Once the awaited step completes, shows the donation dialog on the photo fragment's current
 * activity.
 */
package tw.mivetra.flickrbot.abs;

import tw.mivetra.flickrbot.CompletionListener;
import tw.mivetra.flickrbot.Donations;

class LoginRequestAction implements CompletionListener {
	final AbsPhotoFrag photoFrag;

	LoginRequestAction(AbsPhotoFrag photoFrag) {
		this.photoFrag = photoFrag;
	}

	@Override
	public void onComplete() {
		Donations.showDonateDialog(photoFrag.getActivity());
	}
}
