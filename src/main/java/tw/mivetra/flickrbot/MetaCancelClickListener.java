/*
 * Cancel handler for EditMetaDialog. It only hides the soft keyboard from the form's window, and
 * the AlertDialog closes itself without reporting anything.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class MetaCancelClickListener implements DialogInterface.OnClickListener {
	final EditMetaDialog dialog;

	MetaCancelClickListener(EditMetaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		InputMethodManager imm = (InputMethodManager) this.dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.dialog.dialogView.getWindowToken(), 0);
	}
}
