/*
 * Maps the chosen popup item to a menu index and starts FlickrUserActivity for the tapped person.
 * The person's nsid, username and that index travel as extras.
 */
package tw.mivetra.flickrbot;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import tw.mivetra.flickrbot.dao.Person;

class PersonMenuItemListener implements PopupMenu.OnMenuItemClickListener {

  final PersonMenuClickListener parent;
  final Person person;

  PersonMenuItemListener(PersonMenuClickListener parent, Person person) {
    this.parent = parent;
    this.person = person;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // Any item id other than the four listed keeps index 0; for example, an unlisted menu entry
    // opens the activity with index 0.
    int menuIndex = 0;
    switch (item.getItemId()) {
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

    Intent it = new Intent(parent.fragment.getActivity(), FlickrUserActivity.class);
    it.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", person.nsid);
    it.putExtra("tw.mivetra.flickrbot.EXTRA_USER_USERNAME", person.username);
    it.putExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", menuIndex);
    parent.fragment.startActivity(it);

    // Always reports the click as handled, whichever item was chosen.
    return true;
  }

}
