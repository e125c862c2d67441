/*
 * Handles the More menu for the current photo. Info and exif each reset their panel, hide the
 * other panel, show a loading spinner and turn paging off. They then post a Bundle with the photo
 * id and a message code to the activity's observers so that the page can load the data. Edit
 * starts PhotoEditActivity for a result, while add to set and add to gallery go to the activity's
 * own dialogs.
 */
package tw.mivetra.flickrbot.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import tw.mivetra.flickrbot.PhotoEditActivity;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.Photo;

/**
 * More popup: info and exif open their panel (paging off until back closes it) and ask the
 * photo's page to load it (messages 2 and 3); edit, add to set and add to gallery act on the
 * current photo.
 */
class MoreMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
  final NetworkImageViewActivity activity;

  MoreMenuItemClickListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    Photo photo = activity.getCurrentPhoto();
    // With no current photo, the tap is consumed and nothing happens.
    if (photo == null) return true;

    switch (item.getItemId()) {
      case R.id.image_button_info:
        // Old info is cleared before the panel shows, so the previous photo's values don't appear
        // while loading.
        activity.resetInfoViews();
        // Only one panel is open at a time: showing info hides exif, and showing exif hides info.
        activity.mImageExifPanel.setVisibility(View.GONE);
        activity.mImageInfoLoadingProgress.setVisibility(View.VISIBLE);
        activity.mImageInfoPanel.setVisibility(View.VISIBLE);
        // Paging stays off so the open panel keeps matching the photo it was requested for.
        activity.mViewPager.setScrollEnabled(false);
        post(photo, 2);
        return true;
      case R.id.image_button_exif:
        activity.clearExifText();
        activity.mImageInfoPanel.setVisibility(View.GONE);
        activity.mLoadExifProgress.setVisibility(View.VISIBLE);
        activity.mImageExifPanel.setVisibility(View.VISIBLE);
        activity.mViewPager.setScrollEnabled(false);
        post(photo, 3);
        return true;
      case R.id.image_button_edit:
        Intent intent = new Intent(activity, PhotoEditActivity.class);
        intent.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photo.id);
        // Request code 1359 comes back with the edit result.
        activity.startActivityForResult(intent, 1359);
        return true;
      case R.id.image_button_add_to_set:
        activity.setsAdd();
        return true;
      case R.id.image_button_add_to_gallery:
        activity.showAddToGalleryDialog(photo);
        return true;
      default:
        // Returning false reports the item as not handled.
        return false;
    }
  }

  /**
   * The request carries only the photo id and the message code; notifyObservers passes the Bundle
   * on.
   */
  private void post(Photo photo, int msg) {
    Bundle data = new Bundle();
    data.putString("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photo.id);
    data.putInt("tw.mivetra.flickrbot.EXTRA_REQEST_MSG", msg);
    activity.notifyObservers(data);
  }
}
