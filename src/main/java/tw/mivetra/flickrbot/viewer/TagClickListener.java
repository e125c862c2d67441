/*
 * Reads the PhotoTag stored on the tapped view and starts TagSearchActivity with the tag's raw
 * text and its uid.
 */
package tw.mivetra.flickrbot.viewer;

import android.content.Intent;
import android.view.View;

import tw.mivetra.flickrbot.TagSearchActivity;
import tw.mivetra.flickrbot.dao.PhotoTag;

/**
 * Opens a tag search for the tapped tag, limited to the photo owner (uid) as TagSearchActivity
 * reads it.
 */
class TagClickListener implements View.OnClickListener {
  final NetworkImageViewActivity activity;

  TagClickListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // The tag must be a PhotoTag, or the cast throws.
    PhotoTag tag = (PhotoTag) view.getTag();
    Intent intent = new Intent(activity, TagSearchActivity.class);
    intent.putExtra("tw.mivetra.flickrbot.EXTRA_SEARCH_TAG", tag.raw);
    intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", tag.uid);
    activity.startActivity(intent);
  }
}
