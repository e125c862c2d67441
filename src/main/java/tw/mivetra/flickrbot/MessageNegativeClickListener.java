/*
 * Passes the message dialog's Cancel press to its negative listener's onRefresh, and does nothing
 * more when no listener is set.
 */
package tw.mivetra.flickrbot;

import android.content.DialogInterface;

class MessageNegativeClickListener implements DialogInterface.OnClickListener {
    final MessageDialogFragment dialog;

    MessageNegativeClickListener(MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (dialog.negativeListener != null) {
            dialog.negativeListener.onRefresh();
        }
    }
}
