/*
 * Takes the name and title saved in the gallery-name dialog and, when the name is non-empty, runs
 * a GalleryTask with name, title and photo id, reporting through GalleryAddResultCallback.
 */
package tw.mivetra.flickrbot.viewer;

import tw.mivetra.flickrbot.MetaEditListener;
import tw.mivetra.flickrbot.task.GalleryTask;
import tw.mivetra.weaklib.Utils;

class GalleryNameListener implements MetaEditListener {
  final GalleryPickerListener pickerListener;

  GalleryNameListener(GalleryPickerListener pickerListener) {
    this.pickerListener = pickerListener;
  }

  @Override
  public void onSave(String key, String title) {
    // key must not be null, since its length is read directly; an empty key starts no task and
    // shows nothing.
    if (key.length() != 0) {
      GalleryTask task = new GalleryTask(pickerListener.activity, 1);
      task.setResultListener(new GalleryAddResultCallback(this, key));
      Utils.executeAsyncTask(task, new String[]{key, title, pickerListener.photo.id});
    }
  }
}
