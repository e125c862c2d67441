/*
 * Acts on the edit/delete popup for one comment. Delete goes straight to the fragment's
 * deleteComment with the comment id. Edit opens a CommentEditDialog that is given the comment's id
 * and text, and EditDialogCallback handles its save.
 */
package tw.mivetra.flickrbot;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import tw.mivetra.flickrbot.dao.Comment;

class CommentMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final CommentMenuClickListener parent;
    final Comment comment;

    CommentMenuItemClickListener(CommentMenuClickListener parent, Comment comment) {
        this.parent = parent;
        this.comment = comment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                parent.fragment.deleteComment(comment.id);
                break;

            case R.id.menu_edit:
                // The comment id travels with the text, so the save callback can edit the right
                // comment.
                Bundle args = new Bundle();
                args.putString("tw.mivetra.flickrbot.EXTRA_COMMENT_ID", comment.id);
                args.putString("tw.mivetra.flickrbot.EXTRA_COMMENT_CONTENT", comment._content);
                CommentEditDialog dialog = new CommentEditDialog();
                dialog.setArguments(args);
                dialog.setListener(new EditDialogCallback(this));
                dialog.show(parent.fragment.getFragmentManager(), null);
                break;
        }

        // Returning true marks the click as handled for every item, including ids that match
        // neither case.
        return true;
    }
}
