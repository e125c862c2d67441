/*
 * Reads the Person stored as the tapped view's tag and starts FlickrUserActivity for that person's
 * nsid and username with menu index 0, the same default index the buddy icon menu uses.
 */
package tw.mivetra.flickrbot.viewer;

import android.content.Intent;
import android.view.View;

import tw.mivetra.flickrbot.FlickrUserActivity;
import tw.mivetra.flickrbot.dao.Person;

/**
 * Opens the photostream of the tapped person.
 */
class PersonClickListener implements View.OnClickListener {
  final NetworkImageViewActivity activity;

  PersonClickListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // The view's tag must hold a Person, or the cast throws ClassCastException.
    Person person = (Person) view.getTag();
    Intent intent = new Intent(activity, FlickrUserActivity.class);
    intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", person.nsid);
    intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_USERNAME", person.username);
    intent.putExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", 0);
    activity.startActivity(intent);
  }
}
