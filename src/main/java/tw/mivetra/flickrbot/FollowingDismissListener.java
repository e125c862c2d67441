/*
 * Clears FollowingFrag's progressDialog reference when that dialog is dismissed, so the fragment
 * stops holding a closed dialog.
 */
package tw.mivetra.flickrbot;

import android.content.DialogInterface;

class FollowingDismissListener implements DialogInterface.OnDismissListener {

	final FollowingFrag owner;
	
	FollowingDismissListener(FollowingFrag frag) {
		this.owner = frag;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.progressDialog = null;
	}
}
