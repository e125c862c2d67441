/*
 * Clears the fragment's progressDialog reference when the dialog is dismissed, so the result
 * callbacks' null check skips a dialog that is already closed.
 */
package tw.mivetra.flickrbot;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final CommentsListFrag fragment;

    DialogDismissListener(CommentsListFrag frag) {
        fragment = frag;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.progressDialog = null;
    }
}
