/*
 * Shows a people popup menu anchored on the clicked view. The Person comes from the view's tag and
 * is handed to a PersonMenuItemListener, which acts on the chosen item.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.PopupMenu;

import tw.mivetra.flickrbot.dao.Person;

class PersonMenuClickListener implements View.OnClickListener {

  final PhotoFavoritesFrag fragment;

  PersonMenuClickListener(PhotoFavoritesFrag fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Person person = (Person) v.getTag();

    PopupMenu popup = new PopupMenu(fragment.getActivity(), v);
    popup.inflate(R.menu.people_popupmenu);

    popup.setOnMenuItemClickListener(new PersonMenuItemListener(this, person));
    popup.show();
  }

}
