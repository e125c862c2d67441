/*
 * Handles the end of a fave or unfave task in the viewer. It always hides the progress, then on
 * success updates the Photo object in place and refreshes the counts only if that photo is still
 * on screen.
 */
package tw.mivetra.flickrbot.viewer;

import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

/**
 * Result of a fave (action true) or unfave (false): the photo's state and count follow on success;
 * an error message is shown as it is.
 */
class FavCallback implements FlagCallback<String> {
  final NetworkImageViewActivity activity;
  final Photo photo;
  final boolean action;

  FavCallback(NetworkImageViewActivity activity, Photo photo, boolean action) {
    this.activity = activity;
    this.photo = photo;
    this.action = action;
  }

  @Override
  public void onResult(String s, boolean cancel) {
    activity.hideProgress();
    // A cancelled task changes nothing and shows no message.
    if (!cancel) {
      if (s == null) {
        photo.isfavorite = action;
        if (action) {
          // The count moves by one each way; for example, 12 faves become 13 after a fave and 11
          // after an unfave.
          photo.count_faves++;
        } else {
          photo.count_faves--;
        }
        // Identity check: the user may have paged away while the task ran, and then only the model
        // changes.
        if (activity.getCurrentPhoto() == photo) {
          activity.bindPhotoCounts(photo);
        }
      } else {
        Utils.toast(activity, s);
      }
    }
  }
}
