/*
 * Result callback for adding the photo to an existing gallery: it always hides the activity's
 * progress, then, unless cancelled, shows the returned message or a success message naming the
 * gallery's title.
 */
package tw.mivetra.flickrbot.viewer;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class GalleryAddCallback implements FlagCallback<String> {
  final NetworkImageViewActivity activity;
  final Gallery gallery;

  GalleryAddCallback(NetworkImageViewActivity activity, Gallery gallery) {
    this.activity = activity;
    this.gallery = gallery;
  }

  @Override
  public void onResult(String s, boolean cancel) {
    // Progress is hidden before the cancel check, so it is dismissed even when the task was
    // cancelled.
    activity.hideProgress();
    if (!cancel) {
      // A null result counts as success; any non-null string is shown as returned.
      if (s != null) {
        Utils.toast(activity, s);
      } else {
        Utils.toast(activity,
            activity.getString(R.string.msg_add_to_gallery) + " [ " + gallery.title + " ]");
      }
    }
  }
}
