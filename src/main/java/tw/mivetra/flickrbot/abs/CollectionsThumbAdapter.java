/*
 * Binds collection thumbnails in a grid. Each cell gets a recycled view holder and title
 * visibility from stored preferences. Its content comes from the hosting AbsPhotoCollectionsFrag,
 * and it shows a selection marker while an action mode is active. Drawing one of the last 15 items
 * asks the fragment to refresh its data, so setGridFrag must be called first.
 */
package tw.mivetra.flickrbot.abs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tw.mivetra.flickrbot.DynamicGridBaseAdapter;
import tw.mivetra.flickrbot.MyFlickrApp;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.database.PrefsManager;

public class CollectionsThumbAdapter extends DynamicGridBaseAdapter {

	/**
	 * Must be set through setGridFrag before any of the last 15 items is drawn, or getView throws.
	 */
	private AbsMyGridViewFrag gridFrag = null;

	final AbsPhotoCollectionsFrag collectionsFrag;
	protected com.b.a.z imageLoader = MyFlickrApp.getInstance();

	public CollectionsThumbAdapter(AbsPhotoCollectionsFrag collectionsFrag, Context context) {
		super(context, R.layout.collections_thumbview_row);
		this.collectionsFrag = collectionsFrag;
	}

	public void setGridFrag(AbsMyGridViewFrag gridFrag) {
		this.gridFrag = gridFrag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		AbsPhotoCollectionsFrag$ViewHolder holder;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.collections_thumbview_row, parent, false);
			holder = new AbsPhotoCollectionsFrag$ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (AbsPhotoCollectionsFrag$ViewHolder) v.getTag();
		}

		// Hidden first because a recycled view may still show it; it is shown again below only in
		// action mode.
		holder.select.setVisibility(View.GONE);
		Object obj = getItem(position);

		PrefsManager pm = PrefsManager.getInstance(getContext());
		if (pm.isShowTitle()) {
			holder.title.setVisibility(View.VISIBLE);
		} else {
			holder.title.setVisibility(View.GONE);
		}

		collectionsFrag.bindItem(position, obj, holder, imageLoader);

		if (collectionsFrag.actionMode != null) {
			holder.select.setVisibility(View.VISIBLE);
			holder.select.setSelected(collectionsFrag.mGridView.isItemChecked(position));
		}

		// load more when one of the last 15 items is shown
		int count = getCount();
		if (count > 0) {
			int n = count - 15;
			// Example: with 40 items n is 25, so positions 25 to 39 trigger the refresh. With
			// fewer than 15 items n is negative and nothing triggers.
			if (n >= 0 && position >= n) {
				if (gridFrag == null) {
					throw new IllegalArgumentException("Not attach to AbsMyGridViewFrag");
				}

				if (!gridFrag.isDetached()) {
					collectionsFrag.refreshData();
				}
			}
		}

		return v;
	}


}
