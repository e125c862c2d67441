/*
 * Passes a saved comment edit on to the fragment's editComment. The edit is dropped when the
 * fragment has no activity or is detached, or when the text is blank after trimming.
 */
package tw.mivetra.flickrbot;

class CommentSubmitCallback implements CommentEditListener {
    final CommentsListFrag fragment;

    CommentSubmitCallback(CommentsListFrag frag) {
        fragment = frag;
    }

    @Override
    public void onCommentSaved(String id, String content) {
        if (fragment.getActivity() == null || fragment.isDetached()) {
            return;
        }

        if (content.trim().length() == 0) {
            return;
        }

        fragment.editComment(id, content);
    }
}
