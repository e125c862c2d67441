/*
 * Forwards a debounced click to the activity's moreActions, passing the clicked view along with
 * it.
 */
package tw.mivetra.flickrbot.viewer;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class MoreActionsClickListener extends DebouncingOnClickListener {
  final NetworkImageViewActivity activity;

  MoreActionsClickListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.moreActions(view);
  }
}
