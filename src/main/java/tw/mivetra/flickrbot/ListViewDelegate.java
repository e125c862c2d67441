/*
 * Passes the content view's listview child to the base class's a method in place of the content
 * view itself.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.AbsListView;

public class ListViewDelegate extends uk.co.senab.actionbarpulltorefresh.library.c.a_2 {
	
	@Override
	public boolean a(View contentView, float x, float y) {
		AbsListView lv = (AbsListView) contentView.findViewById(R.id.listview);
		return super.a(lv, x, y);
	}

}
