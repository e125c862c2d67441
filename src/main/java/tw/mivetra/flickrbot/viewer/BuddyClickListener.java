/*
 * Forwards a debounced click to the activity's clickOnBuddy, passing the clicked view along
 * unchanged.
 */
package tw.mivetra.flickrbot.viewer;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class BuddyClickListener extends DebouncingOnClickListener {
  final NetworkImageViewActivity activity;

  BuddyClickListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.clickOnBuddy(view);
  }
}
