/*
 * Opens FlickrUserActivity for a comment's author. It passes the author's id, the author's name
 * and a menu index taken from the chosen popup item.
 */
package tw.mivetra.flickrbot;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import tw.mivetra.flickrbot.dao.Comment;

class UserMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final UserMenuClickListener parent;
    final Comment comment;

    UserMenuItemClickListener(UserMenuClickListener parent, Comment comment) {
        this.parent = parent;
        this.comment = comment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Photosets map to 1, galleries to 2, favorites to 3 and search to 4, and any other item
        // keeps 0. For example, choosing galleries sends index 2.
        int menuIndex = 0;

        switch (item.getItemId()) {
            case R.id.menu_galleries:
                menuIndex = 2;
                break;
            case R.id.menu_photosets:
                menuIndex = 1;
                break;
            case R.id.menu_favorites:
                menuIndex = 3;
                break;
            case R.id.menu_search:
                menuIndex = 4;
                break;
        }

        Intent intent = new Intent(parent.fragment.getActivity(), FlickrUserActivity.class);
        intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", comment.author);
        intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_USERNAME", comment.authorname);
        intent.putExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", menuIndex);
        parent.fragment.startActivity(intent);

        // Returning true marks the click as handled for every item.
        return true;
    }
}
