/*
 * Logout confirmation dialog that shows the username as its title. The caller's CompletionListener
 * runs only from OK, through LogoutClickListener; Cancel has no listener and just dismisses.
 */
package tw.mivetra.flickrbot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class LogoutDialogFragment extends DialogFragment {

	/**
	 * Set through setCallback and read by LogoutClickListener at click time, not when the dialog
	 * is built.
	 */
	CompletionListener callback = null;

	public static LogoutDialogFragment newInstance(String username) {
		LogoutDialogFragment d = new LogoutDialogFragment();
		Bundle args = new Bundle();
		args.putString("tw.mivetra.flickrbot.EXTRA_USER_USERNAME", username);
		d.setArguments(args);
		return d;
	}

	public void setCallback(CompletionListener cl) {
		callback = cl;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(getArguments().getString("tw.mivetra.flickrbot.EXTRA_USER_USERNAME"));
		builder.setMessage(R.string.dialog_content_logout);
		builder.setPositiveButton(R.string.btn_ok, new LogoutClickListener(this));
		builder.setNegativeButton(R.string.btn_cancel, null);
		return builder.create();
	}

}
