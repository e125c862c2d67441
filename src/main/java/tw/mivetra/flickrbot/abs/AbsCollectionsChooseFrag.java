/*
 * Lets a subclass list collections of type T and hands the tapped one back to the caller.
 * onActivityCreated reads the photo id from the arguments. The subclass fills adapter through
 * loadItems and draws rows in bindItemView. onItemClick then sets RESULT_OK with the intent from
 * buildResultIntent and finishes the activity. The photo ids from the arguments travel back
 * unchanged, so the caller knows which photos the choice is for.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.R;

/**
 * Base list for choosing one collection (a set, a gallery or a group) for a photo. A tap ends the
 * activity with the chosen item as its result.
 */
public abstract class AbsCollectionsChooseFrag<T> extends AbsMyListViewFrag {

	/**
	 * Null until a subclass creates it; getItemCount reports 0 until then.
	 */
	public CollectionsChooseAdapter adapter = null;
	/**
	 * The photo the choice is for, from the arguments.
	 */
	protected String photoId = null;

	/**
	 * Loads the next page; called when one of the last rows is drawn.
	 */
	protected abstract void loadItems();

	/**
	 * Fills holder with item, the row at position.
	 */
	protected abstract void bindItemView(T item, int position, ViewHolder holder);

	@Override
	protected int getItemCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	/**
	 * The chosen item as JSON, with the photo ids of the arguments passed back.
	 */
	protected Intent buildResultIntent(T item) {
		Intent intent = new Intent();
		// The key and JSON form are what PreQueueFrag.onActivityResult reads back with
		// JsonUtils.photosetFromJson.
		intent.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", JsonUtils.toJson(item));
		intent.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photoId);
		Bundle args = getArguments();
		if (args != null) {
			// The multi flag defaults to false. Without arguments, only the single photo id goes
			// back.
			intent.putExtra("tw.mivetra.flickrbot.EXTRA_MULTI_PHOTO_ID",
					args.getBoolean("tw.mivetra.flickrbot.EXTRA_MULTI_PHOTO_ID", false));
			intent.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_IDS",
					args.getStringArray("tw.mivetra.flickrbot.EXTRA_PHOTO_IDS"));
		}
		return intent;
	}

	/**
	 * Positions past the adapter's rows belong to the footer and are ignored.
	 */
	@SuppressWarnings("unchecked")
	public void onItemClick(int position) {
		if (position >= adapter.getCount()) return;
		Activity activity = getActivity();
		// The cast is unchecked: the adapter's items are taken to be T.
		activity.setResult(Activity.RESULT_OK, buildResultIntent((T) adapter.getItem(position)));
		activity.finish();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			// Without arguments, photoId stays null and is returned as null.
			photoId = args.getString("tw.mivetra.flickrbot.EXTRA_PHOTO_ID");
		}
		super.onActivityCreated(savedInstanceState);
		// Needed for onCreateOptionsMenu to run and add the refresh item.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Group 123 is disabled by the subclasses while a page loads.
		menu.add(123, R.id.menu_refresh, 1, R.string.menu_refresh);
	}

	/**
	 * Holds the text view of one android.R.layout.simple_list_item_1 row.
	 */
	public static class ViewHolder {
		@InjectView(android.R.id.text1)
		public TextView title;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
