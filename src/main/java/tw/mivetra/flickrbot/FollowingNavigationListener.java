/*
 * Restarts the following list from page 1 when a navigation item is picked. Any running load is
 * canceled, loading is shown, and the adapter and paging are reset.
 */
package tw.mivetra.flickrbot;

import android.app.ActionBar;

class FollowingNavigationListener implements ActionBar.OnNavigationListener {

	final FollowingFrag owner;
	
	FollowingNavigationListener(FollowingFrag frag) {
		this.owner = frag;
	}
	
	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		if (owner.contactsTask != null) {
			owner.contactsTask.cancel(true);
		}
		owner.setLoading(true);
		owner.contactsAdapter.clear();
		// A null paging makes showContacts treat the reply as a first load.
		owner.paging = null;
		owner.loadContacts(1);
        return true;
	}

}
