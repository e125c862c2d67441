/*
 * On OK, reports the dialog's current friends and family flags to its callback; with no callback
 * set, nothing happens.
 */
package tw.mivetra.flickrbot;

import android.content.DialogInterface;

class FollowOptionsOkListener implements DialogInterface.OnClickListener {
	
	final FollowOptionsDialog owner;
	
	FollowOptionsOkListener(FollowOptionsDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.callback != null) {
			owner.callback.onSelectionConfirmed(owner.includeFriends, owner.includeFamily);
		}
	}
}
