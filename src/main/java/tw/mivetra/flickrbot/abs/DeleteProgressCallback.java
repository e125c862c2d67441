/*
 * Shows the progress of a multi-photo delete by replacing the dialog message with the processing
 * text and, on a new line, the string the task reports. It does nothing once the fragment has lost
 * its activity.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.task.ResultCallback;

class DeleteProgressCallback implements ResultCallback<String> {
    final DeleteAction parent;

    DeleteProgressCallback(DeleteAction parent) {
        this.parent=parent;
    }

    @Override
    public void onResult(String result) {
        Activity activity = parent.frag.getActivity();
        if ( activity==null || parent.frag.isDetached()) {
            return;
        }

        parent.frag.updateProgressMessage(parent.frag.getString(R.string.msg_processing)+"\n"+result);
    }
}
