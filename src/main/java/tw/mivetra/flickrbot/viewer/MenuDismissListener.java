/*
 * When the popup menu closes, by a selection or otherwise, it makes the activity's controls
 * visible again through setControlsVisible(true).
 */
package tw.mivetra.flickrbot.viewer;

import android.widget.PopupMenu;

class MenuDismissListener implements PopupMenu.OnDismissListener {

  final NetworkImageViewActivity activity;

  MenuDismissListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss(PopupMenu menu) {
    activity.setControlsVisible(true);
  }
}
