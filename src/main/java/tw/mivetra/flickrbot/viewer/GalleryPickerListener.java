/*
 * Handles a gallery menu choice: choice 0 opens an EditMetaDialog whose save goes to
 * GalleryNameListener, and any other value starts GalleryChooseActivity for a result, passing this
 * photo's id. The activity and photo are kept so the dialog's listener and its callbacks can reach
 * them later.
 */
package tw.mivetra.flickrbot.viewer;

import android.content.Intent;
import android.os.Bundle;

import tw.mivetra.flickrbot.ChoiceListener;
import tw.mivetra.flickrbot.EditMetaDialog;
import tw.mivetra.flickrbot.GalleryChooseActivity;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.Photo;

class GalleryPickerListener implements ChoiceListener {
  final NetworkImageViewActivity activity;
  final Photo photo;

  GalleryPickerListener(NetworkImageViewActivity activity, Photo photo) {
    this.activity = activity;
    this.photo = photo;
  }

  @Override
  public void onChoiceSelected(int choice) {
    Intent intent;
    // Only 0 is special; every other choice index, including negative ones, takes the activity
    // path.
    if (choice == 0) {
      Bundle args = new Bundle();
      args.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE",
          activity.getString(R.string.dialog_title_galleries));
      EditMetaDialog dialog = new EditMetaDialog();
      dialog.setArguments(args);
      dialog.setListener(new GalleryNameListener(this));
      dialog.show(activity.getFragmentManager(), null);
    } else {
      intent = new Intent(activity, GalleryChooseActivity.class);
      intent.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photo.id);
      // Android delivers the result to the activity's onActivityResult with request code 7822, so
      // that handler has to check for the same number.
      activity.startActivityForResult(intent, 7822);
    }
  }
}
