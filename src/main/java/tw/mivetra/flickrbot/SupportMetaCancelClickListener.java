/*
 * Cancel handler for EditMetaSupportDialog. It only hides the soft keyboard from the form's
 * window, and the edited text is not reported anywhere.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class SupportMetaCancelClickListener implements DialogInterface.OnClickListener {
	final EditMetaSupportDialog dialog;

	SupportMetaCancelClickListener(EditMetaSupportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		InputMethodManager imm = (InputMethodManager) this.dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.dialog.dialogView.getWindowToken(), 0);
	}
}
