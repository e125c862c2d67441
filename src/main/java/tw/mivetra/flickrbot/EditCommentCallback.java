/*
 * Applies a finished comment edit to the list. After dismissing the progress dialog, it finds the
 * row with the matching id, replaces its text with the new content and redraws the list.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.dao.Comment;
import tw.mivetra.flickrbot.task.CommentResult;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class EditCommentCallback implements FlagCallback<CommentResult> {
    final CommentsListFrag fragment;
    final String commentId;
    final String newContent;

    EditCommentCallback(CommentsListFrag frag, String id, String newContent) {
        fragment = frag;
        commentId = id;
        this.newContent = newContent;
    }

    @Override
    public void onResult(CommentResult result, boolean canceled) {
        if (!fragment.isFragmentAlive()) {
            return;
        }

        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }

        if (!canceled) {
            // A failed edit shows the error and leaves the list as it was.
            if (result.message != null) {
                Utils.toast(fragment.getActivity(), result.message);
                return;
            }
            // Scans the list by id, updates the first match and stops. When no row matches, the
            // list is left as it was.
            int len = fragment.adapter.getCount();
            Comment comment;
            for (int i = 0; i < len; i++) {
                comment = fragment.adapter.getItem(i);
                if (comment.id.equals(commentId)) {
                    comment._content = newContent;
                    // notifyDataSetChanged is needed because the item was changed in place, and
                    // the adapter cannot see that change by itself.
                    fragment.adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
