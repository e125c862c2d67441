/*
 * Handles the add-to-set choice for one photo. Choice 0 opens an EditMetaDialog with this callback
 * as its listener; when the dialog saves, onSave starts a PhotosetTask in mode 1 with the title,
 * description and photo id, and shows progress. Any other choice starts PhotosetChooseActivity for
 * this photo with both skip flags set, expecting result 4562.
 */
package tw.mivetra.flickrbot.viewer;

import android.content.Intent;
import android.os.Bundle;

import tw.mivetra.flickrbot.ChoiceListener;
import tw.mivetra.flickrbot.EditMetaDialog;
import tw.mivetra.flickrbot.MetaEditListener;
import tw.mivetra.flickrbot.PhotosetChooseActivity;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.PhotosetTask;
import tw.mivetra.weaklib.Utils;

/**
 * Add-to-set choice for one photo: 0 asks for a new set's title and description and creates the
 * set with the photo in it; any other index opens the set chooser (result 4562).
 */
class SetChoiceCallback implements ChoiceListener, MetaEditListener {
  final NetworkImageViewActivity activity;
  final Photo photo;

  SetChoiceCallback(NetworkImageViewActivity activity, Photo photo) {
    this.activity = activity;
    this.photo = photo;
  }

  @Override
  public void onChoiceSelected(int choice) {
    if (choice == 0) {
      Bundle args = new Bundle();
      args.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE",
          activity.getString(R.string.dialog_title_sets));
      EditMetaDialog dialog = new EditMetaDialog();
      dialog.setArguments(args);
      dialog.setListener(this);
      // The dialog's listener is this object, so its save arrives in onSave below.
      dialog.show(activity.getFragmentManager(), null);
    } else {
      Intent intent = new Intent(activity, PhotosetChooseActivity.class);
      intent.putExtra("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_PROMPT", true);
      intent.putExtra("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_NOT_IN_SET", true);
      intent.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photo.id);
      activity.startActivityForResult(intent, 4562);
    }
  }

  @Override
  public void onSave(String title, String desc) {
    // A blank title, such as three spaces, ends here without starting a task or showing progress.
    if (title.trim().length() == 0) return;
    activity.showProgress();
    PhotosetTask task = new PhotosetTask(activity, 1);
    // the sets row reloads (message 9) once the new set holds the photo
    task.setResultListener(new PhotoRequestCallback(activity, photo.id));
    // The title is sent untrimmed, as typed, in the order title, description, photo id.
    Utils.executeAsyncTask(task, new String[] {title, desc, photo.id});
  }
}
