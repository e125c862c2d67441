/*
 * Hides the viewer controls when the preference asks for it; posting this runnable with a delay
 * gives auto-hide.
 */
package tw.mivetra.flickrbot.viewer;

import tw.mivetra.flickrbot.database.PrefsManager;

class AutoHideRunnable implements Runnable {
	final AbsImageViewActivity activity;

	AutoHideRunnable(AbsImageViewActivity a) {
		this.activity = a;
	}

	@Override
	public void run() {
		// Only the value 1 enables hiding; any other value leaves the controls as they are.
		if (PrefsManager.getInstance(activity).getHideTitleToolbar() == 1) {
			activity.setControlsVisible(false);
		}
	}
}
