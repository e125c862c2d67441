/*
 * Turns a debounced click into a call to the activity's views(); the clicked view is ignored.
 */
package tw.mivetra.flickrbot.viewer;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ViewsClickListener extends DebouncingOnClickListener {
  final NetworkImageViewActivity activity;

  ViewsClickListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.views();
  }
}
