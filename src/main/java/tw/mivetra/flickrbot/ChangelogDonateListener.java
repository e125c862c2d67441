/*
 * Handles the donate button of the changelog dialog by opening the donation choice list over that
 * dialog's activity.
 */
package tw.mivetra.flickrbot;

import android.content.DialogInterface;

class ChangelogDonateListener implements DialogInterface.OnClickListener {
    final VersionUpdateDialog dialog;

    ChangelogDonateListener(VersionUpdateDialog versionUpdateDialog) {
        dialog = versionUpdateDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Donations.showDonateDialog(this.dialog.getActivity());
    }
}
