/*
 * Turns a debounced click into a call to the activity's getPhotosRetry(); the clicked view is
 * ignored.
 */
package tw.mivetra.flickrbot.viewer;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class RetryClickListener2 extends DebouncingOnClickListener {
  final NetworkImageViewActivity activity;

  RetryClickListener2(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.getPhotosRetry();
  }
}
