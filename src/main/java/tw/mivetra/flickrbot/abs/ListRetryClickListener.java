/*
 * Retries a list load by asking the list fragment to load its data again when clicked.
 */
package tw.mivetra.flickrbot.abs;

import android.view.View;

class ListRetryClickListener implements View.OnClickListener {
	final AbsMyListViewFrag listFrag;

	ListRetryClickListener(AbsMyListViewFrag listFrag) {
		this.listFrag = listFrag;
	}

	@Override
	public void onClick(View v) {
		listFrag.loadData();
	}
}
