/*
 * Handles OK in the support-library tags editor: it hides the soft keyboard, then hands the edit
 * field's text to the dialog's TagsV4Listener if one is set.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class TagsEditorV4PositiveListener implements DialogInterface.OnClickListener {

	final TagsEditorDialogV4 dialog;
	final EditText text;

	TagsEditorV4PositiveListener(TagsEditorDialogV4 dialog, EditText text) {
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		InputMethodManager imm = (InputMethodManager) this.dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.dialog.view.getWindowToken(), 0);

		// Without a listener the text is dropped; an empty field is still passed on as an empty
		// string.
		if (this.dialog.listener != null) {
			String tags = this.text.getText().toString();
			this.dialog.listener.onTagsEntered(tags);
		}
	}

}
