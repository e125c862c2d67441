/*
 * Acts on a gallery menu choice for one photo. Choice 0 opens an EditMetaDialog titled for
 * galleries so the user can name a new gallery, handled by NewGalleryNameListener. Any other
 * choice starts GalleryChooseActivity with the photo id, and its result returns to the fragment
 * under request code 7822.
 */
package tw.mivetra.flickrbot.abs;

import android.content.Intent;
import android.os.Bundle;

import tw.mivetra.flickrbot.ChoiceListener;
import tw.mivetra.flickrbot.EditMetaDialog;
import tw.mivetra.flickrbot.GalleryChooseActivity;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.Photo;

class GalleryChoiceListener implements ChoiceListener {

	final AbsPhotoFrag photoFrag;
	final Photo photo;

	GalleryChoiceListener(AbsPhotoFrag photoFrag, Photo photo) {
		this.photoFrag = photoFrag;
		this.photo = photo;
	}

	@Override
	public void onChoiceSelected(int which) {
		if (which == 0) {
			Bundle args = new Bundle();
			args.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE", photoFrag.getString(R.string.dialog_title_galleries));
			EditMetaDialog dlg = new EditMetaDialog();
			dlg.setArguments(args);
			dlg.setListener(new NewGalleryNameListener(this));
			dlg.show(photoFrag.getFragmentManager(), null);
		} else {
			Intent i = new Intent(photoFrag.getActivity(), GalleryChooseActivity.class);
			i.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photo.id);
			photoFrag.startActivityForResult(i, 7822);
		}
	}

}
