/*
 * Handles the result of adding photos to an existing photoset. It closes the fragment's progress
 * dialog, then shows a toast with the set title on success or with the error text on failure.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;

import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class AddToSetCallback implements FlagCallback<String> {
    final UserPhotostreamFrag fragment;
    final Photoset photoset;

    AddToSetCallback(UserPhotostreamFrag fragment, Photoset photoset) {
        this.fragment = fragment;
        this.photoset = photoset;
    }

    @Override
    public void onResult(String error, boolean obsoleted) {
        Activity a = fragment.getActivity();
        // With no activity or a detached fragment there is no UI left to update, so the progress
        // dialog is not touched either.
        if (a == null || fragment.isDetached()) {
            return;
        }
        fragment.hideProgressDialog();
        // An obsoleted result still dismisses the dialog but shows no toast.
        if (!obsoleted) {
            if (error == null) {
                Utils.toast(a, fragment.getString(R.string.msg_add_to_set) + " [ " + photoset.title + " ]");
            } else {
                Utils.toast(a, error);
            }
        }
    }
}
