/*
 * An ArrayAdapter that shares its backing list with the caller and reports a cached count. The
 * count is refreshed only in notifyDataSetChanged, so the view never asks for rows beyond the size
 * it was last told.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class BufferedArrayAdapter<T> extends ArrayAdapter<T> {
	// count reported to the view; refreshed from items on notifyDataSetChanged()
	private int visibleCount = 0;
	private boolean directAdd = true;
	private List<T> items;

	public BufferedArrayAdapter(Context context, int resource, List<T> items) {
		super(context, resource, items);
		this.items = items;
		this.visibleCount = items.size();
	}

	private void addToItems(T t) {
		items.add(t);
	}

	public final List<T> getItems() {
		return items;
	}

	@Override
	public void add(T t) {
		if (directAdd) {
			super.add(t);
		} else {
			addToItems(t);
		}
	}

	@Override
	public final int getCount() {
		return visibleCount;
	}

	@Override
	public final T getItem(int position) {
		T item = null;
		// Positions past the cached count or past the live list return null instead of throwing.
		if (position < getCount()) {
			if (position < items.size()) {
				try {
					item = super.getItem(position);
				} catch (ArrayIndexOutOfBoundsException e) {
					// eat it
				}
			}
		}
		return item;
	}

	@Override
	public final void notifyDataSetChanged() {
		// The cached count is updated before calling super, so observers woken by super see the
		// new size.
		visibleCount = items.size();
		directAdd = true;
		super.notifyDataSetChanged();
	}
}
