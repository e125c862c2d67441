/*
 * On tap, posts a Bundle with message 4 and the id of the photo captured at construction to the
 * activity's observers.
 */
package tw.mivetra.flickrbot.viewer;

import android.os.Bundle;
import android.view.View;

import tw.mivetra.flickrbot.dao.Photo;

/**
 * "View more" on the tags row: asks the photo's page (message 4) to hand over the full list.
 */
class TagsMoreClickListener implements View.OnClickListener {
  final NetworkImageViewActivity activity;
  final Photo photo;

  TagsMoreClickListener(NetworkImageViewActivity activity, Photo photo) {
    this.activity = activity;
    this.photo = photo;
  }

  @Override
  public void onClick(View view) {
    Bundle data = new Bundle();
    data.putString("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photo.id);
    data.putInt("tw.mivetra.flickrbot.EXTRA_REQEST_MSG", 4);
    activity.notifyObservers(data);
  }
}
