package tw.mivetra.flickrbot.viewer;

import tw.mivetra.flickrbot.CompletionListener;
import tw.mivetra.flickrbot.Donations;

/**
 * OK on the donate prompt shown in place of the follow options: opens the donate dialog.
 */
class DonateDismissListener implements CompletionListener {
  /**
   * When the prompt completes, shows the donate dialog on the same NetworkImageViewActivity; the
   * listener keeps the activity only to pass it along.
   */
  final NetworkImageViewActivity activity;

  DonateDismissListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onComplete() {
    Donations.showDonateDialog(activity);
  }
}
