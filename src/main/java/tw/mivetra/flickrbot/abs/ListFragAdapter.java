package tw.mivetra.flickrbot.abs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Calls onLoadMore every time a row among the last 3 is drawn, which can happen several times in
 * one scroll.
 */
public abstract class ListFragAdapter<T> extends ArrayAdapter<T> {

	/**
	 * Fragment hosting the list; it must be set before one of the last 3 rows is shown.
	 */
	private AbsMyListViewFrag listFrag = null;

	public ListFragAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}

	public void setListFrag(AbsMyListViewFrag listFrag) {
		this.listFrag = listFrag;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = getRowView(position, convertView, parent);

		int count = getCount();
		if (count > 0) {
			// With 20 rows n is 17, so positions 17 to 19 trigger; with fewer than 3 rows nothing
			// triggers.
			int n = count - 3;
			if (n >= 0 && position >= n) {
				if (listFrag == null) {
					throw new IllegalArgumentException("Not attach to AbsMyListViewFrag");
				}

				// Skipped while the fragment shows its message view.
				if (!listFrag.isDetached() && !listFrag.isMessageShown()) {
					onLoadMore();
				}
			}
		}

		return row;
	}

	protected abstract View getRowView(int position, View convertView, ViewGroup parent);

	/**
	 * Called from getView when one of the last 3 rows is shown.
	 */
	protected abstract void onLoadMore();

}
