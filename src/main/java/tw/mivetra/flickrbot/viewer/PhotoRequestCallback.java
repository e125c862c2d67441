/*
 * Result callback for a photo request: it hides progress, then, unless cancelled, either notifies
 * the activity's observers with the photo id and message code 9 when the result is null, or shows
 * the returned text.
 */
package tw.mivetra.flickrbot.viewer;

import android.os.Bundle;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class PhotoRequestCallback implements FlagCallback<String> {
  final NetworkImageViewActivity activity;
  final String photoId;

  PhotoRequestCallback(NetworkImageViewActivity activity, String photoId) {
    this.activity = activity;
    this.photoId = photoId;
  }

  @Override
  public void onResult(String s, boolean cancel) {
    // Runs before the cancel check, so progress is hidden in every case.
    activity.hideProgress();
    if (!cancel) {
      if (s == null) {
        Bundle data = new Bundle();
        data.putString("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photoId);
        data.putInt("tw.mivetra.flickrbot.EXTRA_REQEST_MSG", 9);
        activity.notifyObservers(data);
      } else {
        Utils.toast(activity, s);
      }
    }
  }
}
