/*
 * Shows a tags editing dialog on the support-library DialogFragment, prefilled from the EXTRA_TAGS
 * argument when present. OK goes to TagsEditorV4PositiveListener, which hands the text to the
 * TagsV4Listener set through setListener. Cancel goes to TagsEditorV4NegativeListener. Both
 * buttons and onDismiss hide the soft keyboard using the inflated view.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class TagsEditorDialogV4 extends DialogFragment {

	TagsV4Listener listener = null;
	View view = null;

	public void setListener(TagsV4Listener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The inflated view is kept in a field because both button listeners and onDismiss need
		// its window token.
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

		builder.setPositiveButton(R.string.btn_ok, new TagsEditorV4PositiveListener(this, text));
		builder.setNegativeButton(R.string.btn_cancel, new TagsEditorV4NegativeListener(this));
		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Activity activity = getActivity(); // may get null
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		super.onDismiss(dialog);
	}

}
