/*
 * Brings a finished page load back into NetworkImageViewActivity. It clears loadTask, then either
 * shows the error view or appends the photos to both the activity's list and the pager adapter. On
 * success it also records the page numbers that the next-page check uses.
 */
package tw.mivetra.flickrbot.viewer;

import android.view.View;

import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.flickrbot.task.PhotoResult;

/**
 * Result of a page load: appends the page's photos to the pager, or shows the error view with its
 * retry button. A pending initial next-page load then shows the pager.
 */
class LoadCallbackImpl implements FlagCallback<PhotoResult> {
  final NetworkImageViewActivity activity;

  LoadCallbackImpl(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(PhotoResult result, boolean cancel) {
    // Cleared even on cancel, so the field never keeps a finished task.
    activity.loadTask = null;
    if (cancel) return;

    activity.mProgress.setVisibility(View.GONE);
    // A null result shows an empty message, and a result without photos shows its error text.
    if (result == null || result.photos == null) {
      activity.mErrMsg.setText(result == null ? null : result.error);
      activity.mErrView.setVisibility(View.VISIBLE);
      return;
    }

    PhotoList list = result.photos;
    // The list and the adapter get the same photos in the same order, so pager positions match
    // list indexes.
    for (Photo photo : list.photos) {
      activity.photos.add(photo);
      activity.pagerAdapter.addItem(photo);
    }
    activity.pagerAdapter.updateCount();
    activity.pagerAdapter.notifyDataSetChanged();
    // photoCount follows the list size; PhotoPageListener compares the position against it to
    // decide on the next page.
    activity.photoCount = activity.photos.size();
    activity.page = list.page;
    activity.pageCount = list.pages;

    if (activity.initLoadNextPage) {
      // Cleared before showInitialPage, so the initial page is shown only once.
      activity.initLoadNextPage = false;
      activity.showInitialPage();
    }
  }
}
