/*
 * Listens for the progress dialog's dismissal, whatever caused it, and sets the activity's
 * progressDialog back to null so the field never points at a dialog that is gone.
 */
package tw.mivetra.flickrbot.viewer;

import android.content.DialogInterface;

/**
 * Drops the activity's reference to its progress dialog once it is gone, so showProgress can
 * build a new one.
 */
class DismissListener implements DialogInterface.OnDismissListener {
    final AbsImageViewActivity activity;

    DismissListener(AbsImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.progressDialog = null;
    }
}
