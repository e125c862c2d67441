/*
 * Opens the people popup menu for a contact row's more button. It reads the ContactData that
 * FollowingAdapter stored in the button's tag, unhides the unfollow item and shows the menu.
 * Choices go to FollowingPopupMenuListener along with that contact.
 */
package tw.mivetra.flickrbot;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import tw.mivetra.flickrbot.dao.ContactData;

class FollowingMoreClickListener implements View.OnClickListener {

	final FollowingFrag owner;
	
	FollowingMoreClickListener(FollowingFrag frag) {
		this.owner = frag;
	}
	
	@Override
	public void onClick(View v) {
        ContactData data = (ContactData) v.getTag();
        PopupMenu popup = new PopupMenu(owner.getActivity(), v);
        popup.inflate(R.menu.people_popupmenu);
        popup.setOnMenuItemClickListener(new FollowingPopupMenuListener(this, data));
        MenuItem item = popup.getMenu().findItem(R.id.menu_unfollow);
        item.setVisible(true);
        popup.show();
	}
}
