/*
 * Reacts to the pager settling on a new position. It stores the position as startIndex, rebinds
 * the header and counts for the photo there, clears and hides the info and exif panels, and may
 * start the next page load.
 */
package tw.mivetra.flickrbot.viewer;

import android.support.v4.view.ViewPager;

import tw.mivetra.flickrbot.dao.Photo;

/**
 * Tracks the shown photo: rebinds the header and counts, clears the info panels, and asks for the
 * next page when one of the last two photos is shown and a next page exists.
 */
class PhotoPageListener implements ViewPager.OnPageChangeListener {
  final NetworkImageViewActivity activity;

  PhotoPageListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageSelected(int position) {
    activity.startIndex = position;
    Photo photo = activity.getCurrentPhoto();
    if (photo != null) {
      activity.bindPhotoHeader(photo);
      activity.bindPhotoCounts(photo);
    }
    activity.resetInfoViews();
    activity.clearExifText();
    activity.hideInfoPanels();

    // For example, with 20 photos loaded, landing on position 18 gives 18 + 2 >= 20, and with page
    // 1 of 3 loaded, page 2 is requested.
    if (position + 2 >= activity.photoCount && activity.page + 1 <= activity.pageCount) {
      // a retry after a failed load asks for this next page again, not the current one
      activity.useCurrentPage = false;
      activity.loadPhotoInfo(activity.page + 1);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
