/*
 * Turns a debounced click into a call to the activity's comment(); the clicked view is not passed
 * on.
 */
package tw.mivetra.flickrbot.viewer;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class CommentClickListener extends DebouncingOnClickListener {
  final NetworkImageViewActivity activity;

  CommentClickListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.comment();
  }
}
