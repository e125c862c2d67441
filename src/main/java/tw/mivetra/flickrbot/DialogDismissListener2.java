/*
 * Clears the edit fragment's progress dialog reference once the dialog is dismissed, so later
 * checks see no dialog.
 */
package tw.mivetra.flickrbot;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnDismissListener {

  final PhotoEditFrag fragment;

  DialogDismissListener2(PhotoEditFrag fragment) {
    this.fragment = fragment;
  }

  @Override
public void onDismiss(DialogInterface dialog) {
	fragment.progressDialog = null;
}

}
