/*
 * Forwards a tap on a pre-queue list row to PreQueueFrag.onItemClick with the row's position; the
 * view and id are not used.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.AdapterView;

final class PreQueueItemClickListener implements AdapterView.OnItemClickListener {
	final PreQueueFrag fragment;
	
	PreQueueItemClickListener(PreQueueFrag fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		fragment.onItemClick(pos);
	}
}
