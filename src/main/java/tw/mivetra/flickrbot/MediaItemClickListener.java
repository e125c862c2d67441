/*
 * Forwards a grid tap's position to the media fragment's onItemClick; the view and id are dropped.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.AdapterView;

final class MediaItemClickListener implements AdapterView.OnItemClickListener {
	final MediaListFrag fragment;
	
	MediaItemClickListener(MediaListFrag frag) {
		this.fragment = frag;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.onItemClick(position);
	}
}
