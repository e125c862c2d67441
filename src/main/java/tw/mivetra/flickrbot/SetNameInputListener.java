/*
 * Starts creating a new photoset once the user saves a name in the set-name dialog. It shows the
 * progress dialog, runs PhotosetTask in mode 1 with result and progress callbacks, and closes the
 * action mode.
 */
package tw.mivetra.flickrbot;

import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.task.PhotosetTask;
import tw.mivetra.weaklib.Utils;

class SetNameInputListener implements MetaEditListener {
    final AddToSetChoiceListener parent;

    SetNameInputListener(AddToSetChoiceListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSave(String title, String desc) {
        // A blank or whitespace-only title is ignored, which leaves the selection and action mode
        // open.
        if (title.trim().length() == 0) {
            return;
        }

        parent.fragment.showProgressDialog();
        // 1: create a new set with the photos
        PhotosetTask task = new PhotosetTask(parent.fragment.getActivity(), 1);
        task.setResultListener(new CreateSetCallback(this, title));
        task.setProgressListener(new CreateSetProgressCallback(this));
        // Task arguments are the title, then the description, then each photo id, for example
        // [title, desc, id1, id2]; the capacity adds 2 for the first two.
        List<String> list = new ArrayList<String>(parent.photoIds.size() + 2);
        list.add(title);
        list.add(desc);
        list.addAll(parent.photoIds);

        Utils.executeAsyncTask(task, list.toArray(new String[list.size()]));

        parent.mode.finish();
    }
}
