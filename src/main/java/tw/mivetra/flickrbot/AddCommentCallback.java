/*
 * Handles the result of posting a new comment for CommentsListFrag. It dismisses the progress
 * dialog, and on success it clears the input box, puts the new comment at the top of the list and
 * has the fragment finish with a result.
 */
package tw.mivetra.flickrbot;

import android.view.View;

import tw.mivetra.flickrbot.task.CommentResult;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class AddCommentCallback implements FlagCallback<CommentResult> {
    final CommentsListFrag fragment;

    AddCommentCallback(CommentsListFrag frag) {
        fragment = frag;
    }

    @Override
    public void onResult(CommentResult result, boolean canceled) {
        // All UI work is skipped once the fragment is no longer alive, because its views may be
        // gone.
        if (!fragment.isFragmentAlive()) {
            return;
        }

        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }

        // A canceled request only closes the progress dialog.
        if (!canceled) {
            // A failed add shows the error and keeps the typed text.
            if (result.message != null) {
                Utils.toast(fragment.getActivity(), result.message);
                return;
            }
            if (fragment.mCommentsPanel.getVisibility() == View.VISIBLE) {
                fragment.mCommentsFieldText.setText("");
                fragment.adapter.insert(result.comment, 0);
            }
            fragment.finishWithResult();
        }
    }
}
