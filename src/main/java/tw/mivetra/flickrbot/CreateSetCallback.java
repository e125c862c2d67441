/*
 * Handles the result of creating a new photoset from the selected photos. It reaches the fragment
 * through SetNameInputListener and its AddToSetChoiceListener parent, closes the progress dialog,
 * and shows a toast with the new set name or the error text.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class CreateSetCallback implements FlagCallback<String> {
    final SetNameInputListener parent;
    final String setName;

    CreateSetCallback(SetNameInputListener parent, String setName) {
        this.parent = parent;
        this.setName = setName;
    }

    @Override
    public void onResult(String error, boolean obsoleted) {
        Activity a = parent.parent.fragment.getActivity();
        if (a == null || parent.parent.fragment.isDetached()) {
            return;
        }
        parent.parent.fragment.hideProgressDialog();
        // An obsoleted result dismisses the dialog without any toast.
        if (!obsoleted) {
            if (error == null) {
                Utils.toast(a,parent.parent.fragment.getString(R.string.msg_add_to_set) + " [ " + setName + " ]");
            } else {
                Utils.toast(a, error);
            }
        }
    }
}
