/*
 * Reports the outcome of creating a set for a photo, reaching the fragment through
 * CreateSetListener and then AddToSetChoiceListener. It hides the progress dialog only while the
 * fragment has an activity and stays silent after a cancel. A null result counts as success and
 * toasts the new set's name; any other result string is toasted as it is.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class CreateSetCallback implements FlagCallback<String> {
    final CreateSetListener parent;
    final String setName;

    CreateSetCallback(CreateSetListener parent, String setName) {
        this.parent=parent;
        this.setName=setName;
    }
    @Override
    public void onResult(String result, boolean cancelled) {
        final Activity activity = parent.parent.frag.getActivity();
        if ( activity==null || parent.parent.frag.isDetached()) {
            return;
        }

        parent.parent.frag.hideProgressDialog();

        if (cancelled) {
            return;
        }

        if (result == null) {
            Utils.toast(activity, parent.parent.frag.getString(R.string.msg_add_to_set)+" [ "+setName+" ]");
        } else {
            Utils.toast(activity, result);
        }
    }
}
