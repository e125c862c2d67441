/*
 * Updates the progress dialog during an unfave run with the processing text plus, on its own line,
 * each string the task reports. The update is skipped once the fragment has lost its activity.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.task.ResultCallback;

class UnfaveProgressCallback implements ResultCallback<String> {
    final SelectedPhotosAction owner;

    UnfaveProgressCallback(SelectedPhotosAction owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        Activity activity = owner.fragment.getActivity();
        if (activity == null || owner.fragment.isDetached()) {
            return;
        }
        owner.fragment.updateProgressMessage(owner.fragment.getString(R.string.msg_processing) + "\n" + result);
    }
}
