/*
 * Passes the text saved in the edit dialog, with its comment id, to the fragment's editComment
 * through the menu listeners that created this callback. The save is dropped when the fragment is
 * gone or the text is blank after trimming.
 */
package tw.mivetra.flickrbot;

class EditDialogCallback implements CommentEditListener {
    final CommentMenuItemClickListener parent;

    EditDialogCallback(CommentMenuItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCommentSaved(String newId, String newContent) {
        if (parent.parent.fragment.getActivity() == null || parent.parent.fragment.isDetached()) {
            return;
        }

        if (newContent.trim().length() == 0) {
            return;
        }

        parent.parent.fragment.editComment(newId, newContent);
    }

}
