/*
 * Passes each progress message of the create-set task, through the two parent links, to the
 * fragment's progress dialog under the processing text. It does nothing once the fragment lacks an
 * activity or is detached.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.ResultCallback;

class CreateSetProgressCallback implements ResultCallback<String> {
    final SetNameInputListener parent;

    CreateSetProgressCallback(SetNameInputListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(String value) {
        if (parent.parent.fragment.getActivity() == null ||
                parent.parent.fragment.isDetached()) {
            return;
        }
        parent.parent.fragment.updateProgressMessage(
                parent.parent.fragment.getString(R.string.msg_processing) +
                        "\n" + value);
    }
}
