/*
 * Hosts, as a support DialogFragment, the Dialog that the given ChoiceDialog builds, creating it
 * anew each time onCreateDialog runs.
 */
package tw.mivetra.flickrbot;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows the dialog created by a ChoiceDialog.
 * 
 */
@SuppressLint("ValidFragment")
public class BuilderDialogFragment extends DialogFragment {
	final ChoiceDialog builder;
	
	public BuilderDialogFragment(ChoiceDialog builder) {
		this.builder = builder;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return builder.createDialog();
	}
}
