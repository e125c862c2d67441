/*
 * Long-press listener delegating to the activity's favCntClick(); its boolean decides whether
 * Android treats the long click as consumed.
 */
package tw.mivetra.flickrbot.viewer;

import android.view.View;

final class FavCountLongClickListener implements View.OnLongClickListener {
  final NetworkImageViewActivity activity;

  FavCountLongClickListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View view) {
    return activity.favCntClick();
  }
}
