/*
 * Opens the people popup menu from a row's buddy icon, whose tag CommentsAdapter set to that row's
 * Comment. The chosen item and that comment go to a UserMenuItemClickListener.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.PopupMenu;

import tw.mivetra.flickrbot.dao.Comment;

class UserMenuClickListener implements View.OnClickListener {
    final CommentsListFrag fragment;

    UserMenuClickListener(CommentsListFrag frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        Comment comment = (Comment) v.getTag();
        PopupMenu popup = new PopupMenu(fragment.getActivity(), v);
        popup.inflate(R.menu.people_popupmenu);
        popup.setOnMenuItemClickListener(new UserMenuItemClickListener(this, comment));
        popup.show();
    }
}
