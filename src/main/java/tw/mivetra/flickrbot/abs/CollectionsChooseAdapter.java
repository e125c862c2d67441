/*
 * Adapts items of any type for a chooser list. It recycles Android's one-line rows and leaves
 * binding each item to the hosting AbsCollectionsChooseFrag. When ListFragAdapter reports the list
 * end is near, it asks that fragment to load more items.
 */
package tw.mivetra.flickrbot.abs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class CollectionsChooseAdapter extends ListFragAdapter {

	final AbsCollectionsChooseFrag chooseFrag;

	public CollectionsChooseAdapter(AbsCollectionsChooseFrag chooseFrag, Context context) {
		super(context, android.R.layout.simple_list_item_1, new ArrayList<>());
		this.chooseFrag = chooseFrag;
	}

	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in its tag, so the holder is only built when a
		// new row is inflated.
		View v = convertView;
		AbsCollectionsChooseFrag.ViewHolder holder;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder = new AbsCollectionsChooseFrag.ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (AbsCollectionsChooseFrag.ViewHolder) v.getTag();
		}

		Object item = getItem(position);
		chooseFrag.bindItemView(item, position, holder);

		return v;
	}

	@Override
	protected void onLoadMore() {
		chooseFrag.loadItems();
	}
}
