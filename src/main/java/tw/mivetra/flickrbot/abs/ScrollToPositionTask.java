/*
 * Work run later that moves the grid to a fixed position and makes it visible, doing nothing if
 * the fragment has lost its activity.
 */
package tw.mivetra.flickrbot.abs;

import android.view.View;

class ScrollToPositionTask implements Runnable {
    final AbsPhotoFrag frag;
    /**
     * Captured when the task is built, so later data changes don't move it.
     */
    final int position;

    ScrollToPositionTask(AbsPhotoFrag frag, int position) {
        this.frag =frag;
        this.position =position;
    }
    @Override
    public void run() {
        if (frag.getActivity()==null || frag.isDetached()) {
            return;
        }

        frag.mGridView.setSelection(position);
        frag.mGridView.setVisibility(View.VISIBLE);
    }
}
