/*
 * Runs after logout completes. It clears the saved user, rebuilds the drawer, reselects a row,
 * closes the drawer and restarts InstantUploadService with mode false.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.InstantUploadService;

class DrawerResetCallback implements CompletionListener {
	final MainActivity owner;

	DrawerResetCallback(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		PrefsManager prefs = PrefsManager.getInstance(owner);
		prefs.clearLoggedInUser();
		owner.account = null;
		owner.buildDrawerMenu();
		// Setting -1 first means currentPosition matches no real row before the reselection.
		owner.currentPosition = -1;
		owner.selectDrawerItem(owner.findSelectedIndex());
		if (owner.drawerLayout != null) owner.drawerLayout.closeDrawer(owner.drawerList);
		InstantUploadService.startWithMode(owner, false);
	}
}
