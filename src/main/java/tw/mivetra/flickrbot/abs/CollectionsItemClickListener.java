package tw.mivetra.flickrbot.abs;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a tap on a collection item to the collections fragment, passing only the position; the
 * view and row id are ignored.
 */
final class CollectionsItemClickListener implements AdapterView.OnItemClickListener {
	final AbsPhotoCollectionsFrag collectionsFrag;

	CollectionsItemClickListener(AbsPhotoCollectionsFrag collectionsFrag) {
		this.collectionsFrag = collectionsFrag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		collectionsFrag.onItemClick(position);
	}
}
