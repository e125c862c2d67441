/*
 * Category headers and items that selectDrawerItem rejects put the check mark back on
 * currentPosition. An accepted item is checked and the drawer is closed.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for DrawerItemClick events.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity owner;

	DrawerItemClickListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DrawerMenuItem item = owner.menuAdapter.getItem(position);
		if (item != null) {
			if (item.category) {
				owner.drawerList.setItemChecked(owner.currentPosition, true);
			} else if (owner.selectDrawerItem(position)) {
				owner.drawerList.setItemChecked(position, true);
				// drawerLayout may be null, and then there is no drawer to close.
				if (owner.drawerLayout != null) owner.drawerLayout.closeDrawer(owner.drawerList);
			} else {
				owner.drawerList.setItemChecked(owner.currentPosition, true);
			}
		}
	}
}
