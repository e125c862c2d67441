/*
 * Turns a debounced click into the activity's fav() call; the listener keeps only the activity
 * reference and no state.
 */
package tw.mivetra.flickrbot.viewer;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class FavClickListener2 extends DebouncingOnClickListener {
  final NetworkImageViewActivity activity;

  FavClickListener2(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.fav();
  }
}
