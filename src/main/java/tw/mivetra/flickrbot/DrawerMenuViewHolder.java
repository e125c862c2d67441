/*
 * Caches a drawer row's title and submargin views so recycled rows skip findViewById.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.TextView;

class DrawerMenuViewHolder  {
	public TextView title;
	public View submargin;

	public DrawerMenuViewHolder(View base) {
		title = (TextView) base.findViewById(R.id.title);
		submargin = base.findViewById(R.id.submargin);
	}
}
