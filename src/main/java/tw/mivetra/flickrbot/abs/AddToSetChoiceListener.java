/*
 * Acts on the option chosen when adding a photo to a set. Index 0 opens a dialog for a new set's
 * title and description, and its save goes through CreateSetListener. Any other index starts the
 * set chooser for this photo with request code 4562, so the result reaches the fragment's
 * onActivityResult under that code.
 */
package tw.mivetra.flickrbot.abs;

import android.content.Intent;
import android.os.Bundle;

import tw.mivetra.flickrbot.EditMetaDialog;
import tw.mivetra.flickrbot.PhotosetChooseActivity;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.ChoiceListener;

class AddToSetChoiceListener implements ChoiceListener {

    final AbsPhotoFrag frag;
    final String photoId;

    AddToSetChoiceListener(final AbsPhotoFrag frag,final String photoId ) {
        this.frag=frag;
        this.photoId=photoId;
    }

    @Override
    public void onChoiceSelected(int idx) {
        if (idx == 0) {
            Bundle extras = new Bundle();
            extras.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE",
                    frag.getString(R.string.dialog_title_sets));
            EditMetaDialog dlg = new EditMetaDialog();
            dlg.setArguments(extras);

            // The listener keeps this object, so the later callbacks can reach the fragment and
            // the photo id.
            dlg.setListener(new CreateSetListener(this));

            dlg.show(frag.getFragmentManager(), null);
        } else {
            Intent data = new Intent(frag.getActivity(), PhotosetChooseActivity.class);
            data.putExtra("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_PROMPT", true);
            data.putExtra("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_NOT_IN_SET", true);
            data.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photoId);
            frag.startActivityForResult(data, 4562);
        }
    }
}
