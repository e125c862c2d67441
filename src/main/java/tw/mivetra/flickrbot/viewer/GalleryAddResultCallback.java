/*
 * Result callback for adding the photo to a gallery named in the name dialog; unless cancelled, it
 * shows the returned message or a success message naming galleryName, reaching the activity
 * through parent.pickerListener.
 */
package tw.mivetra.flickrbot.viewer;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class GalleryAddResultCallback implements FlagCallback<String> {
  final GalleryNameListener parent;
  final String galleryName;

  GalleryAddResultCallback(GalleryNameListener parent, String galleryName) {
    this.parent = parent;
    this.galleryName = galleryName;
  }

  @Override
  public void onResult(String s, boolean cancel) {
    if (!cancel) {
      if (s != null) {
        Utils.toast(parent.pickerListener.activity, s);
      } else {
        Utils.toast(parent.pickerListener.activity,
            parent.pickerListener.activity.getString(R.string.msg_add_to_gallery) + " [ "
                + galleryName + " ]");
      }
    }
  }
}
