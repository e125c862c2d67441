/*
 * A framework DialogFragment for editing a title and description. onCreateDialog inflates the form
 * and fills it from the arguments bundle. It wires OK to MetaSaveClickListener, which reports the
 * text to the listener given to setListener, and Cancel to MetaCancelClickListener. The inflated
 * form is kept in dialogView so that those listeners and onDismiss can hide the soft keyboard from
 * its window.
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

public class EditMetaDialog extends DialogFragment {
	/**
	 * Stays null unless setListener is called; saving then only hides the keyboard.
	 */
	MetaEditListener listener = null;

	View dialogView = null;

	public void setListener(MetaEditListener listener) {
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

		// Arguments must be set before the dialog is shown. Each of the three extras may be
		// absent, and a missing title or description leaves its field empty.
		Bundle b = getArguments();
		String dtitle = b.getString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE");
		String title = b.getString("tw.mivetra.flickrbot.EXTRA_TITLE");
		String desct = b.getString("tw.mivetra.flickrbot.EXTRA_DESCRIPTION");

		if (title != null)
			titleView.setText(title);
		if (desct != null)
			desctView.setText(desct);

		builder.setPositiveButton(R.string.btn_ok, new MetaSaveClickListener(this, titleView, desctView));
		builder.setNegativeButton(R.string.btn_cancel, new MetaCancelClickListener(this));

		builder.setTitle(dtitle);
		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// getActivity is null once the fragment is detached, and the keyboard is then left alone.
		Activity activity = getActivity();
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
		}
		super.onDismiss(dialog);
	}
}
