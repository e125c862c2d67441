/*
 * Work run later that moves the grid to the last adapter item and then makes the grid visible,
 * doing nothing if the fragment has lost its activity.
 */
package tw.mivetra.flickrbot.abs;

import android.view.View;

class ScrollToEndTask implements Runnable {
    final AbsPhotoFrag frag;

    ScrollToEndTask(AbsPhotoFrag frag) {
        this.frag =frag;
    }
    @Override
    public void run() {
        if (frag.getActivity()==null || frag.isDetached()) {
            return;
        }

        // For 10 items this selects position 9.
        frag.mGridView.setSelection(frag.adapter.getCount()-1);
        frag.mGridView.setVisibility(View.VISIBLE);
    }
}
