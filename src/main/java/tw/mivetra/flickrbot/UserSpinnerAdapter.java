/*
 * Draws the closed navigation spinner for FlickrUserActivity. Every position shows the same title
 * with the selected entry's string under it. Each row inflates the spin layout once and caches a
 * FlickrUserActivity$ViewHolder in its tag. Drop-down rows use ArrayAdapter's one-line layout
 * given to the constructor.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

class UserSpinnerAdapter extends ArrayAdapter<String> implements SpinnerAdapter {
	
	final FlickrUserActivity activity;
	String title=null;
	
	UserSpinnerAdapter(FlickrUserActivity activity, Context context, String title, String[] objects) {
		super(context, android.R.layout.simple_dropdown_item_1line, objects);
		this.activity = activity;
		this.title = title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FlickrUserActivity$ViewHolder holder;
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate( 
					R.layout.spin, parent, false);
			holder = new FlickrUserActivity$ViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (FlickrUserActivity$ViewHolder) row.getTag();
		}
		
		// Only the subtitle depends on position; the title is the same for every entry.
		String rss = getItem(position);
		holder.title.setText(title);
		holder.subtitle.setText(rss);
		return row;
	}
}
