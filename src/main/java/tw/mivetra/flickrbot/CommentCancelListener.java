/*
 * A Cancel-button handler for CommentEditDialog. It hides the soft keyboard, using the window
 * token of the dialog's stored contentView, and reports nothing to the listener.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

class CommentCancelListener implements DialogInterface.OnClickListener {
	final CommentEditDialog dialog;
	
	CommentCancelListener(CommentEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		InputMethodManager imm = (InputMethodManager) this.dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		IBinder wtoken = this.dialog.contentView.getWindowToken();
		imm.hideSoftInputFromWindow(wtoken, 0);
		
	}
}
