/*
 * Handles Cancel in the tags editor by hiding the soft keyboard from the dialog's view; it never
 * calls the tags listener, so the typed text is discarded.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class TagsEditorNegativeListener implements DialogInterface.OnClickListener {

	final TagsEditorDialog dialog;

	TagsEditorNegativeListener(TagsEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		InputMethodManager imm = (InputMethodManager) this.dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.dialog.view.getWindowToken(), 0);
	}

}
