/*
 * Passes a tapped item's position to the favorites fragment's onItemClick; the view and id are not
 * used.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.AdapterView;

final class PhotoItemClickListener implements AdapterView.OnItemClickListener {
	final PhotoFavoritesFrag fragment;

	PhotoItemClickListener(PhotoFavoritesFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.onItemClick(position);
	}
}
