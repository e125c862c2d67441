/*
 * Expands the cut-off description to its full length by removing the line limit and the ellipsis,
 * then hides the "more" button that was tapped.
 */
package tw.mivetra.flickrbot;

import android.view.View;

class ExpandCommentTextListener implements View.OnClickListener {
    final CommentsListFrag fragment;

    ExpandCommentTextListener(CommentsListFrag frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.description.setMaxLines(Integer.MAX_VALUE);
        fragment.description.setEllipsize(null);
        fragment.moreButton.setVisibility(View.GONE);
    }
}
