/*
 * Passes the tapped row's position to the groups fragment's own click handler; the clicked view
 * and row id are not used.
 */
package tw.mivetra.flickrbot.abs;

import android.view.View;
import android.widget.AdapterView;

final class GroupItemClickListener implements AdapterView.OnItemClickListener {

	final AbsGroupsFrag groupsFrag;

	GroupItemClickListener(AbsGroupsFrag groupsFrag) {
		this.groupsFrag = groupsFrag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		groupsFrag.onItemClick(position);
	}

}
