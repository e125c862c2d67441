/*
 * Handles the result of adding a photo to an existing set. If the fragment still has an activity,
 * it hides the progress dialog; after a cancel it stops there. A null result is success and shows
 * a toast naming the set; any other string is shown as the message.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class AddToSetCallback implements FlagCallback<String> {
    final AbsPhotoFrag frag;
    final Photoset photoset;

    AddToSetCallback(AbsPhotoFrag frag, Photoset photoset) {
        this.frag=frag;
        this.photoset=photoset;
    }
    @Override
    public void onResult(String result, boolean cancelled) {
        final Activity activity = frag.getActivity();
        // The dialog and the toast both need the activity, so nothing happens once it is gone.
        if ( activity==null || frag.isDetached()) {
            return;
        }

        frag.hideProgressDialog();

        if (cancelled)
            return;

        if (result == null) {
            Utils.toast(activity, frag.getString(R.string.msg_add_to_set)+" [ "+ photoset.title +" ]");
        } else {
            Utils.toast(activity, result);
        }
    }
}
