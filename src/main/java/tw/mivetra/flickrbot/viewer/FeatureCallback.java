/*
 * Takes the friend and family choice from the follow options dialog, maps it to a level, shows
 * progress and starts an UnfollowTask in mode 1 with this object as its listener. When the task
 * reports back, success stores the level for the owner and applies it to the photo, and an error
 * is shown as a toast. The level field carries the choice from the first call to the second, so
 * one instance serves one follow.
 */
package tw.mivetra.flickrbot.viewer;

import tw.mivetra.flickrbot.FollowOptionsCallback;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.flickrbot.task.UnfollowTask;
import tw.mivetra.weaklib.Utils;

/**
 * Follows the photo's owner with the chosen friend and family flags (task mode 1), then keeps the
 * new contact level for the owner: 4 both, 2 friend, 3 family, 1 neither.
 */
class FeatureCallback implements FollowOptionsCallback, FlagCallback<String> {
  final NetworkImageViewActivity activity;
  final Photo photo;
  /**
   * Set in onSelectionConfirmed and read in onResult; it stays 0 until a choice is made.
   */
  int level;

  FeatureCallback(NetworkImageViewActivity activity, Photo photo) {
    this.activity = activity;
    this.photo = photo;
  }

  @Override
  public void onSelectionConfirmed(boolean isFriend, boolean isFamily) {
    if (isFriend && isFamily) {
      level = 4;
    } else if (isFriend) {
      level = 2;
    } else if (isFamily) {
      level = 3;
    } else {
      level = 1;
    }
    activity.showProgress();
    UnfollowTask task = new UnfollowTask(activity, photo.owner, 1);
    task.setResultListener(this);
    // The array order is friend, then family, which is the order UnfollowTask reads its params in.
    Utils.executeAsyncTask(task, new Boolean[] {isFriend, isFamily});
  }

  @Override
  public void onResult(String error, boolean cancel) {
    activity.hideProgress();
    // On cancel the level is not stored and nothing is shown.
    if (cancel) return;
    if (error != null) {
      Utils.toast(activity, error);
    } else {
      activity.ownerContactLevels.put(photo.owner, level);
      activity.applyContactLevel(photo, level);
      Utils.toast(activity, R.string.msg_follow_user_done);
    }
  }
}
