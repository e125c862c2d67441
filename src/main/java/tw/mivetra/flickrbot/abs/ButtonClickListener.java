package tw.mivetra.flickrbot.abs;

import android.view.View;

/**
 * Sends any click on the attached view to handleButtonClick. The clicked view is ignored.
 */
class ButtonClickListener implements View.OnClickListener {final AbsPhotoFrag frag;

    ButtonClickListener(AbsPhotoFrag frag) {
        this.frag =frag;
    }
    @Override
    public void onClick(View v) {
        frag.handleButtonClick();
    }
}
