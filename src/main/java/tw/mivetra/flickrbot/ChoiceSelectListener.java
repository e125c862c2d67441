/*
 * Used for radio-style lists: reports the chosen index to the listener, then dismisses whichever
 * fragment showed the dialog, since radio lists stay open after a tap.
 */
package tw.mivetra.flickrbot;

import android.content.DialogInterface;

class ChoiceSelectListener implements DialogInterface.OnClickListener {
    final ChoiceDialog dialog;

    ChoiceSelectListener(ChoiceDialog choiceDialog) {
        dialog = choiceDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.dialog.listener != null)
            this.dialog.listener.onChoiceSelected(which);

        if (this.dialog.dialogFragment == null)
            this.dialog.compatDialogFragment.dismiss();
        else
            this.dialog.dialogFragment.dismiss();
    }
}
