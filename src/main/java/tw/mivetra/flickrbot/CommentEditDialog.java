/*
 * A dialog for editing one comment. Its arguments give the comment id and the comment's text. The
 * text is shown in an edit field, with newlines turned into breaks. OK goes to
 * CommentSaveListener, which reports a changed text to the listener set through setListener.
 * Cancel goes to CommentCancelListener. Both handlers, and onDismiss, hide the keyboard through
 * contentView's window token.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CommentEditDialog extends DialogFragment {
	CommentEditListener listener = null;
	/**
	 * Set in onCreateDialog; the button listeners read it to get the window token.
	 */
	View contentView = null;
	
	public void setListener(CommentEditListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final LayoutInflater inflater = LayoutInflater.from(getActivity());

		contentView = inflater.inflate(R.layout.comment_editor, null);
		builder.setView(contentView);
		final EditText mText = (EditText) contentView.findViewById(R.id.comments_field_text);
		Bundle args = getArguments();
		String commentId = args.getString("tw.mivetra.flickrbot.EXTRA_COMMENT_ID"); 
		String content = args.getString("tw.mivetra.flickrbot.EXTRA_COMMENT_CONTENT"); 
		// Each newline becomes a br tag before HTML parsing, because the parser would otherwise
		// fold line breaks into spaces.
		Spanned text = Html.fromHtml(content.replaceAll("\\n", "<br/>"));
		// The text as shown, later compared with the edited text to skip saving unchanged
		// comments.
		final String originalText = text.toString(); 
        mText.setText(text);
        // The cursor is placed after the last character of the converted text.
        mText.setSelection(text.length());
        builder.setPositiveButton(R.string.btn_ok, new CommentSaveListener(this, mText, originalText, commentId));
        builder.setNegativeButton(R.string.btn_cancel, new CommentCancelListener(this));
		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Activity activity = getActivity();
		// The activity can already be gone at dismissal, and then the keyboard step is skipped.
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder wtoken = contentView.getWindowToken();
			imm.hideSoftInputFromWindow(wtoken, 0);				
		}
		super.onDismiss(dialog);
	}

}
