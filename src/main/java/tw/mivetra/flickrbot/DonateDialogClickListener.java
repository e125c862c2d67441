/*
 * Passes the donate dialog's OK press to the fragment's CompletionListener. When no listener is
 * set, pressing OK just closes the dialog.
 */
package tw.mivetra.flickrbot;

import android.content.DialogInterface;

class DonateDialogClickListener implements DialogInterface.OnClickListener {
    final DonateDialogFragment dialog;

    DonateDialogClickListener(DonateDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (dialog.listener != null) {
            dialog.listener.onComplete();
        }
    }
}
