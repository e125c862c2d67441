/*
 * Opens a popup with edit and delete entries for the Comment that CommentsAdapter stored in the
 * tag of the row's "more" button. The chosen entry goes to a CommentMenuItemClickListener bound to
 * that comment.
 */
package tw.mivetra.flickrbot;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import tw.mivetra.flickrbot.dao.Comment;

class CommentMenuClickListener implements View.OnClickListener {
    final CommentsListFrag fragment;

    CommentMenuClickListener(CommentsListFrag frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        Comment c = (Comment) v.getTag();
        PopupMenu popup = new PopupMenu(fragment.getActivity(), v);
        popup.setOnMenuItemClickListener(new CommentMenuItemClickListener(this, c));
        Menu menu = popup.getMenu();
        menu.add(0, R.id.menu_edit, 0, R.string.menu_edit);
        menu.add(0, R.id.menu_delete, 0, R.string.menu_delete);
        popup.show();
    }
}
