/*
 * Turns a debounced click into a call to the activity's setsAdd(); the clicked view is ignored.
 */
package tw.mivetra.flickrbot.viewer;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SetsAddClickListener extends DebouncingOnClickListener {
  final NetworkImageViewActivity activity;

  SetsAddClickListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.setsAdd();
  }
}
