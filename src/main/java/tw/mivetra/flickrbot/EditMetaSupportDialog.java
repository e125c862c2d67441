/*
 * The support-library version of the title and description editor, and it sets no dialog title.
 * onCreateDialog inflates the form and fills it from an optional arguments bundle. It wires OK to
 * SupportMetaSaveClickListener, which passes the text to the SupportMetaEditListener given to
 * setListener, and Cancel to SupportMetaCancelClickListener. dialogView keeps the form so the
 * listeners and onDismiss can hide the soft keyboard from its window.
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

public class EditMetaSupportDialog extends DialogFragment {
	SupportMetaEditListener listener = null;

	View dialogView = null;

	public void setListener(SupportMetaEditListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		dialogView = inflater.inflate(R.layout.meta_edit,
				/* root */null,/* attach_to_root */false);
		builder.setView(dialogView);

		EditText titleView = (EditText) dialogView.findViewById(R.id.title);
		EditText desctView = (EditText) dialogView.findViewById(R.id.description);

		Bundle b = getArguments();
		String title = null, desct = null;
		// Unlike EditMetaDialog, this allows a missing bundle, and both fields then start empty.
		if (b != null) {
			title = b.getString("tw.mivetra.flickrbot.EXTRA_TITLE");
			desct = b.getString("tw.mivetra.flickrbot.EXTRA_DESCRIPTION");
		}

		if (title != null)
			titleView.setText(title);
		if (desct != null)
			desctView.setText(desct);

		builder.setPositiveButton(R.string.btn_ok, new SupportMetaSaveClickListener(this, titleView, desctView));
		builder.setNegativeButton(R.string.btn_cancel, new SupportMetaCancelClickListener(this));

		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// getActivity is null once the fragment is detached, so the keyboard is hidden only while
		// the fragment is attached.
		Activity activity = getActivity();
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
		}
		super.onDismiss(dialog);
	}
}
