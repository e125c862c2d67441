/*
 * Copies the AllContextsSet on the tapped view into a Photoset, serializes it with
 * JsonUtils.toJson2, and starts AlbumActivity with that text and the set's uid.
 */
package tw.mivetra.flickrbot.viewer;

import android.content.Intent;
import android.view.View;

import tw.mivetra.flickrbot.AlbumActivity;
import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.dao.AllContextsSet;
import tw.mivetra.flickrbot.dao.Photoset;

/**
 * Opens the tapped album (a set the photo is in) of the photo owner (uid).
 */
class SetClickListener implements View.OnClickListener {
  final NetworkImageViewActivity activity;

  SetClickListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // The tag must be an AllContextsSet, or the cast throws.
    AllContextsSet item = (AllContextsSet) view.getTag();
    Photoset set = new Photoset();
    set.id = item.id;
    set.title = item.title;
    set.primary = item.primary;
    set.secret = item.secret;
    set.server = item.server;
    // Photoset keeps farm as text, so the int is converted; for example, 5 becomes "5".
    set.farm = Integer.toString(item.farm);

    Intent intent = new Intent(activity, AlbumActivity.class);
    intent.putExtra("tw.mivetra.flickrbot.EXTRA_SET", JsonUtils.toJson2(set));
    intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", item.uid);
    activity.startActivity(intent);
  }
}
