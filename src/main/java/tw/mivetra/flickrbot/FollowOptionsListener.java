/*
 * Maps checkbox toggles to the dialog's flags: index 0 sets includeFriends and index 1 sets
 * includeFamily; any other index is ignored.
 */
package tw.mivetra.flickrbot;

import android.content.DialogInterface;

class FollowOptionsListener implements DialogInterface.OnMultiChoiceClickListener {

	final FollowOptionsDialog owner;
	
	FollowOptionsListener(FollowOptionsDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		switch (which) {
			case 0:
				owner.includeFriends = isChecked;
				break;
			case 1:
				owner.includeFamily = isChecked;
				break;
		}
	}
}
