/*
 * Framework DialogFragment whose dialog is built by the ChoiceDialog it holds. The lint check is
 * suppressed because the constructor takes an argument.
 */
package tw.mivetra.flickrbot;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

@SuppressLint("ValidFragment")
public class ChoiceDialogFragment extends DialogFragment {

    final ChoiceDialog builder;

    public ChoiceDialogFragment(ChoiceDialog builder) {
        super();
        this.builder = builder;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return builder.createDialog();
    }
}
