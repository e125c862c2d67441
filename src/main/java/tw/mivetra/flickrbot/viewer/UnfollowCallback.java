/*
 * Serves both as the confirm listener of the unfollow dialog and as the task listener. onComplete
 * shows progress and starts UnfollowTask in mode 3 with no flags. onResult hides the progress and,
 * on success, updates the photo and stores level 0 for its owner.
 */
package tw.mivetra.flickrbot.viewer;

import tw.mivetra.flickrbot.CompletionListener;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.flickrbot.task.UnfollowTask;
import tw.mivetra.weaklib.Utils;

/**
 * Confirmed unfollow of the photo's owner (task mode 3); on success the owner's level becomes 0.
 */
class UnfollowCallback implements CompletionListener, FlagCallback<String> {
  final NetworkImageViewActivity activity;
  final Photo photo;

  UnfollowCallback(NetworkImageViewActivity activity, Photo photo) {
    this.activity = activity;
    this.photo = photo;
  }

  @Override
  public void onComplete() {
    activity.showProgress();
    UnfollowTask task = new UnfollowTask(activity, photo.owner, 3);
    task.setResultListener(this);
    // Mode 3 reads no params, so an empty array is enough.
    Utils.executeAsyncTask(task, new Boolean[0]);
  }

  @Override
  public void onResult(String error, boolean cancel) {
    activity.hideProgress();
    // A cancel leaves the photo and the stored level as they were.
    if (cancel) return;
    if (error != null) {
      Utils.toast(activity, error);
    } else {
      photo.unfollow();
      activity.ownerContactLevels.put(photo.owner, 0);
      Utils.toast(activity, R.string.msg_unfollow_user_done);
    }
  }
}
