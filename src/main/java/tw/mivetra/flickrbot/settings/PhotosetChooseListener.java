/*
 * Opens the photoset chooser for the upload settings fragment when its preference is clicked.
 */
package tw.mivetra.flickrbot.settings;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import tw.mivetra.flickrbot.PhotosetChooseActivity;

class PhotosetChooseListener implements Preference.OnPreferenceClickListener {
    final UploadFrag frag;

    PhotosetChooseListener(UploadFrag ins) {
        frag = ins;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Activity activity = frag.getActivity();
        Intent intent = new Intent(activity, PhotosetChooseActivity.class);
        // Started from the fragment rather than the activity, so the result comes back to
        // UploadFrag.onActivityResult with request code 4562.
        frag.startActivityForResult(intent, 4562);
        return true;
    }
}
