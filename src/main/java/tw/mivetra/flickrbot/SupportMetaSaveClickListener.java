/*
 * OK handler for EditMetaSupportDialog. It hides the soft keyboard, then, if a listener is set,
 * reads both fields and passes their current text to onSave.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SupportMetaSaveClickListener implements DialogInterface.OnClickListener {
	final EditMetaSupportDialog dialog;
	final EditText titleField;
	final EditText descriptionField;

	SupportMetaSaveClickListener(EditMetaSupportDialog dialog, EditText titleField, EditText descriptionField) {
		this.dialog = dialog;
		this.titleField = titleField;
		this.descriptionField = descriptionField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		InputMethodManager imm = (InputMethodManager) this.dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.dialog.dialogView.getWindowToken(), 0);
		// Without a listener the text is dropped, though the dialog still closes on the button
		// press.
		if (this.dialog.listener != null) {
			String title = this.titleField.getText().toString();
			String desct = this.descriptionField.getText().toString();
			this.dialog.listener.onSave(title, desct);
		}
	}
}
