/*
 * Used for plain item lists: passes the tapped index to the dialog's listener, if one is set, and
 * the AlertDialog then closes by itself.
 */
package tw.mivetra.flickrbot;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
    final ChoiceDialog dialog;

    ChoiceClickListener(ChoiceDialog choiceDialog) {
        dialog = choiceDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.dialog.listener != null)
            this.dialog.listener.onChoiceSelected(which);
    }
}
