/*
 * Turns a debounced click into a call to the activity's tagsAdd(); the clicked view is ignored.
 */
package tw.mivetra.flickrbot.viewer;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class TagsAddClickListener extends DebouncingOnClickListener {
  final NetworkImageViewActivity activity;

  TagsAddClickListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.tagsAdd();
  }
}
