/*
 * Pager adapter backed by its own copy of a list. The reported count changes only through
 * updateCount, so items can be appended with addItem before the pager is told.
 */
package tw.mivetra.flickrbot.viewer;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListPagerAdapter<T> extends FragmentStatePagerAdapter {
	List<T> items;
	int count;

	public ListPagerAdapter(FragmentManager fm, List<T> list) {
		super(fm);
		items = new ArrayList<T>(list.size());
		items.addAll(list);
		count = items.size();
	}

	public void updateCount() {
		// Call after addItem and before notifying the pager; until then, new items stay invisible
		// to getCount.
		count = items.size();
	}

	public void addItem(T item) {
		items.add(item);
	}

	@Override
	public int getCount() {
		return count;
	}
}
