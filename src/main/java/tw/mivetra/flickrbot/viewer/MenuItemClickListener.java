/*
 * Acts on the buddy icon menu for whichever photo is current when the item is tapped. Follow and
 * unfollow open their dialogs and stop. Every other item falls through and starts
 * FlickrUserActivity with the owner's id, the owner's name and a menu index.
 */
package tw.mivetra.flickrbot.viewer;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import tw.mivetra.flickrbot.FlickrUserActivity;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.Photo;

/**
 * Buddy icon popup: follow and unfollow act on the current photo's owner; every other item opens
 * the owner's page (photosets 1, galleries 2, favorites 3, search 4, anything else 0).
 */
class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
  final NetworkImageViewActivity activity;

  MenuItemClickListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    Photo photo = activity.getCurrentPhoto();
    // With no current photo, the tap is consumed and nothing opens.
    if (photo == null) return true;

    // Any item id not listed below keeps index 0.
    int menuIndex = 0;
    switch (item.getItemId()) {
      case R.id.menu_follow:
        activity.showFeatureDialog(photo);
        return true;
      case R.id.menu_unfollow:
        activity.showUnfollowDialog(photo);
        return true;
      case R.id.menu_photosets:
        menuIndex = 1;
        break;
      case R.id.menu_galleries:
        menuIndex = 2;
        break;
      case R.id.menu_favorites:
        menuIndex = 3;
        break;
      case R.id.menu_search:
        menuIndex = 4;
        break;
    }

    Intent intent = new Intent(activity, FlickrUserActivity.class);
    intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", photo.owner);
    intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_USERNAME", photo.ownername);
    intent.putExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", menuIndex);
    activity.startActivity(intent);
    // Always true: every item that reaches here is treated as handled.
    return true;
  }
}
