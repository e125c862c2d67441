/*
 * Handles a contact's popup menu. Unfollow goes to FollowingFrag.confirmUnfollow, and each other
 * item opens a FlickrUserActivity for that contact with a menu index picked by the item. The
 * fragment is reached through the FollowingMoreClickListener that created this listener.
 */
package tw.mivetra.flickrbot;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import tw.mivetra.flickrbot.dao.ContactData;

class FollowingPopupMenuListener implements PopupMenu.OnMenuItemClickListener {

	final FollowingMoreClickListener owner;
	final ContactData contact;
	
	FollowingPopupMenuListener(FollowingMoreClickListener owner, ContactData contact) {
		this.owner = owner;
		this.contact = contact;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// An id not listed in the switch keeps index 0 and still opens the user activity.
		int menuItem = 0;
        switch (item.getItemId()) {
            case R.id.menu_favorites:
                menuItem = 3;
                break;
            case R.id.menu_search:
                menuItem = 4;
                break;
            case R.id.menu_photosets:
                menuItem = 1;
                break;
            case R.id.menu_galleries:
                menuItem = 2;
                break;
            case R.id.menu_unfollow:
            	// Returns at once, so no activity is started for unfollow.
            	owner.owner.confirmUnfollow(contact);
            	return true;
        }
        
        // start another FlickrUserActivity for that contact user
        Intent intent = new Intent(owner.owner.getActivity(), FlickrUserActivity.class);
        // These extra keys match the user-id key that FavoritesFrag.newInstance stores.
        intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", contact.nsid);
        intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_USERNAME", contact.username);
        intent.putExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", menuItem);
        
        owner.owner.startActivity(intent);
        return true;
	}

}
