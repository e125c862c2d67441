package tw.mivetra.flickrbot.abs;

import android.view.View;

/**
 * Stops the slideshow on any click on the attached view. The clicked view is ignored.
 */
class ButtonClickListener implements View.OnClickListener {final AbsPhotoFrag frag;

    ButtonClickListener(AbsPhotoFrag frag) {
        this.frag =frag;
    }
    @Override
    public void onClick(View v) {
        frag.stopSlideshow();
    }
}
