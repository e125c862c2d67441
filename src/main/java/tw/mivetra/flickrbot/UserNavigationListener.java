/*
 * Replaces the user activity's content frame with the fragment that
 * FlickrUserActivity.createFragment builds for the chosen navigation position.
 */
package tw.mivetra.flickrbot;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

class UserNavigationListener implements ActionBar.OnNavigationListener {

	final FlickrUserActivity owner;
	
	UserNavigationListener(FlickrUserActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		Fragment fragment = owner.createFragment(itemPosition);
        // A null fragment leaves the current content in place, though the selection is still
        // reported as handled.
        if (fragment != null) {
            FragmentManager fm = owner.getFragmentManager();
            // Clears the whole back stack first, so back does not return to screens from the
            // previous section.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.commit();
        }
		
		return true;
	}

}
