/*
 * Long-press handler that returns the activity's favCntClick() result, which tells Android whether
 * the long click was consumed.
 */
package tw.mivetra.flickrbot.viewer;

import android.view.View;

final class FavCountLongClickAltListener implements View.OnLongClickListener {
  final NetworkImageViewActivity activity;

  FavCountLongClickAltListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View view) {
    return activity.favCntClick();
  }
}
