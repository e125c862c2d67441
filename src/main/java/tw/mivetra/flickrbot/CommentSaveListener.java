/*
 * An OK-button handler for CommentEditDialog. It hides the keyboard, then calls the dialog's
 * listener with the comment id and the new text, but only when a listener is set and the text
 * differs from what was first shown.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class CommentSaveListener implements DialogInterface.OnClickListener {
	final CommentEditDialog dialog;
	final EditText textField;
	/**
	 * The shown text of the comment as it was when the dialog opened, kept so the handler can tell
	 * whether anything was edited.
	 */
	final String originalText;
	final String commentId;

	CommentSaveListener(CommentEditDialog dialog, EditText text, String originalText, String commentId) {
		this.dialog = dialog;
		this.textField = text;
		this.originalText = originalText;
		this.commentId = commentId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		InputMethodManager imm = (InputMethodManager) this.dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		IBinder wtoken = this.dialog.contentView.getWindowToken();
		
		imm.hideSoftInputFromWindow(wtoken, 0);
		
		// With no listener set, the edit is silently dropped after the keyboard is hidden.
		if (this.dialog.listener != null) {
			// Plain text from the field, comparable with originalText because both come from
			// toString of the displayed text.
			String text = textField.getText().toString();
			// If the edited text equals the text first shown, no save is reported.
			if (!text.equals(originalText)) {
			  this.dialog.listener.onCommentSaved(commentId, text);
			}
		}		
	}
}
