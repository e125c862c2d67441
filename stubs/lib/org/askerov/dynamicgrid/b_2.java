// Stand-in for the obfuscated DynamicGrid adapter base org.askerov.dynamicgrid.b_2
// (DynamicGrid's BaseDynamicGridAdapter; not served by any registry). It holds the items in a
// list and moves one when DynamicGridView reorders them by a drag.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class b_2<T> extends BaseAdapter {

	private final Context context;
	private final List<T> items = new ArrayList<T>();

	/** layoutRes is the subclass's row layout; the subclass inflates it itself. */
	public b_2(Context context, int layoutRes) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// This stub uses the position as the id, so ids do not follow items when they are
		// reordered; DynamicGrid's adapter gives each item a stable id.
		return position;
	}

	/** The items in their current order. This is the adapter's own list, not a copy. */
	public List<T> getItems() {
		return items;
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends T> more) {
		items.addAll(more);
		notifyDataSetChanged();
	}

	public void removeItem(Object item) {
		items.remove(item);
		notifyDataSetChanged();
	}

	/** The grid's column count changed; the grid lays its columns out itself, so this redraws. */
	public void setColumnCount(int columnCount) {
		// This stub ignores the count, while DynamicGrid's adapter stores it for getColumnCount.
		notifyDataSetChanged();
	}

	/** Moves the item at from to the position to; the others shift by one. */
	public void reorderItems(int from, int to) {
		if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
			return;
		}
		items.add(to, items.remove(from));
		notifyDataSetChanged();
	}
}
