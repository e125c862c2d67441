/*
 * Clears the grid fragment's progressDialog reference once the dialog is dismissed, so the
 * fragment stops holding a closed dialog.
 */
package tw.mivetra.flickrbot.abs;

import android.content.DialogInterface;

class GridDismissListener implements DialogInterface.OnDismissListener {
	final AbsMyGridViewFrag gridFrag;

	GridDismissListener(AbsMyGridViewFrag gridFrag) {
		this.gridFrag = gridFrag;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		gridFrag.progressDialog = null;
	}
}
