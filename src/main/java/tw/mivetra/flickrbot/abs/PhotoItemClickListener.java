/*
 * Forwards the position of a tapped grid item to the photo fragment's click handler, ignoring the
 * view and id.
 */
package tw.mivetra.flickrbot.abs;

import android.view.View;
import android.widget.AdapterView;

final class PhotoItemClickListener implements AdapterView.OnItemClickListener {
	final AbsPhotoFrag photoFrag;

	PhotoItemClickListener(AbsPhotoFrag photoFrag) {
		this.photoFrag = photoFrag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		photoFrag.onItemClick(position);
	}
}
