package tw.mivetra.flickrbot;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Fixes the item type at T and passes the context and layout resource through to the superclass.
 * It also keeps the items in their original order, which a drag in edit mode does not change, so
 * the new order can be compared with it, kept or undone.
 */
public abstract class DynamicGridBaseAdapter<T> extends org.askerov.dynamicgrid.b_2<T> {

	private final List<T> originalItems = new ArrayList<T>();

	public DynamicGridBaseAdapter(Context context, int layoutRes) {
		super(context, layoutRes);
	}

	@Override
	public void clear() {
		originalItems.clear();
		super.clear();
	}

	@Override
	public void addAll(Collection<? extends T> more) {
		originalItems.addAll(more);
		super.addAll(more);
	}

	@Override
	public void removeItem(Object item) {
		originalItems.remove(item);
		super.removeItem(item);
	}

	/**
	 * The items in the order they had before the last reordering.
	 */
	public List<T> getOriginalItems() {
		return originalItems;
	}

	/**
	 * Puts the items back in their original order.
	 */
	public void restoreOriginalOrder() {
		getItems().clear();
		getItems().addAll(originalItems);
		notifyDataSetChanged();
	}

	/**
	 * Makes the current order the original one.
	 */
	public void commitOrder() {
		originalItems.clear();
		originalItems.addAll(getItems());
	}

}
