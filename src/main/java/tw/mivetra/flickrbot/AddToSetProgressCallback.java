/*
 * Shows progress while photos are added to a set: each message from the photoset task goes on a
 * new line below the processing text in the fragment's progress dialog, and nothing happens once
 * the fragment is detached.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.ResultCallback;

class AddToSetProgressCallback implements ResultCallback<String> {
    final UserPhotostreamFrag fragment;

    AddToSetProgressCallback(UserPhotostreamFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String msg) {
        if (fragment.getActivity() == null || fragment.isDetached()) {
            return;
        }
        fragment.updateProgressMessage(
                fragment.getString(R.string.msg_processing) +
                        "\n" + msg);
    }
}
