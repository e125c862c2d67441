/*
 * On tap, posts a Bundle with message 6 and the bound photo's id to the activity's observers. The
 * id comes from the photo captured at construction.
 */
package tw.mivetra.flickrbot.viewer;

import android.os.Bundle;
import android.view.View;

import tw.mivetra.flickrbot.dao.Photo;

/**
 * "View more" on the albums row: asks the photo's page (message 6) to hand over the full list.
 */
class SetsMoreClickListener implements View.OnClickListener {
  final NetworkImageViewActivity activity;
  final Photo photo;

  SetsMoreClickListener(NetworkImageViewActivity activity, Photo photo) {
    this.activity = activity;
    this.photo = photo;
  }

  @Override
  public void onClick(View view) {
    Bundle data = new Bundle();
    data.putString("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photo.id);
    data.putInt("tw.mivetra.flickrbot.EXTRA_REQEST_MSG", 6);
    activity.notifyObservers(data);
  }
}
