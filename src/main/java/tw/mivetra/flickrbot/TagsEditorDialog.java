/*
 * Shows a dialog for editing a tags string, prefilled from the EXTRA_TAGS argument when one is
 * given. OK goes to TagsEditorPositiveListener, which passes the text to the TagsListener set
 * through setListener. Cancel goes to TagsEditorNegativeListener. Both buttons and onDismiss hide
 * the soft keyboard through the view field, so onCreateDialog must have set it first.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class TagsEditorDialog extends DialogFragment {

	TagsListener listener = null;
	View view = null;

	public void setListener(TagsListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		view = LayoutInflater.from(getActivity()).
				inflate(R.layout.tags_editor, null);
		builder.setView(view);
		EditText text = (EditText) view.findViewById(R.id.tags);
		Bundle bundle = getArguments();
		if ( bundle != null ) {
			String tags = bundle.getString("tw.mivetra.flickrbot.EXTRA_TAGS", null);
			if ( tags != null ) {
				text.setText(tags);
			}
		}

		builder.setPositiveButton(R.string.btn_ok, new TagsEditorPositiveListener(this, text));
		builder.setNegativeButton(R.string.btn_cancel, new TagsEditorNegativeListener(this));
		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Activity activity = getActivity();
		if (activity != null) {
			// getActivity can be null here, in which case the keyboard step is skipped and only
			// the default dismissal runs.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		super.onDismiss(dialog);
	}

}
