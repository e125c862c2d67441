/*
 * Passes the message dialog's OK press to its positive listener's onComplete. With no listener
 * set, the click just closes the dialog.
 */
package tw.mivetra.flickrbot;

import android.content.DialogInterface;

class MessagePositiveClickListener implements DialogInterface.OnClickListener {
    final MessageDialogFragment dialog;

    MessagePositiveClickListener(MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (dialog.positiveListener != null) {
            dialog.positiveListener.onComplete();
        }
    }
}
