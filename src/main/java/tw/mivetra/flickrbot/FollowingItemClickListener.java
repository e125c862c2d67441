/*
 * Forwards a row click from the following list to FollowingFrag.onItemClick with only the
 * position; the other arguments are dropped.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.AdapterView;

final class FollowingItemClickListener implements AdapterView.OnItemClickListener {

	final FollowingFrag owner;
	
	FollowingItemClickListener(FollowingFrag frag) {
		this.owner = frag;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.onItemClick(position);
	}
}
