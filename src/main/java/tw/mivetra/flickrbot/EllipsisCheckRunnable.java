/*
 * Shows the fragment's "more" button when the description text has been cut off. It reads the
 * ellipsis count of the last laid-out line, so it only acts when the description spans more than
 * one line.
 */
package tw.mivetra.flickrbot;

import android.view.View;

class EllipsisCheckRunnable implements Runnable {
    final CommentsListFrag fragment;

    EllipsisCheckRunnable(CommentsListFrag frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null || fragment.isDetached()) {
            return;
        }

        int lines = fragment.description.getLineCount();
        if (lines > 1) {
            int ellipsisCount = fragment.description.getLayout()
                    .getEllipsisCount(lines-1);
            if (ellipsisCount > 0) {
                fragment.moreButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
