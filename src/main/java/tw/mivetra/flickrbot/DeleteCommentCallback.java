/*
 * Handles the result of deleting a comment. After dismissing the progress dialog, it removes the
 * matching row, shows the no-comments message when the list becomes empty and lets the fragment
 * finish with a result.
 */
package tw.mivetra.flickrbot;

import android.view.View;

import tw.mivetra.flickrbot.dao.Comment;
import tw.mivetra.flickrbot.task.CommentResult;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class DeleteCommentCallback implements FlagCallback<CommentResult> {
    final CommentsListFrag fragment;
    final String commentId;

    DeleteCommentCallback(CommentsListFrag frag, String commentId) {
        fragment = frag;
        this.commentId = commentId;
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
            // A failed delete shows the error and keeps the row.
            if (result.message != null) {
                Utils.toast(fragment.getActivity(), result.message);
                return;
            }
            // A throwaway Comment that carries only the id serves as the search key. getPosition
            // finds the row only if Comment equality compares ids.
            Comment c = new Comment();
            c.id = commentId;
            int idx = fragment.adapter.getPosition(c);
            // A negative index means no row matched, so nothing is removed.
            if (idx >= 0) {
                Comment r = fragment.adapter.getItem(idx);
                fragment.adapter.remove(r);
            }
            if (fragment.adapter.getCount() == 0) {
                fragment.mInfoMsg.setVisibility(View.VISIBLE);
                fragment.mInfoMsg.setText(R.string.msg_no_comments);
            }
            fragment.finishWithResult();
        }
    }
}
