/*
 * Takes the title and description from the new-set dialog. If the title is not blank, it shows
 * progress and runs a PhotosetTask with title, description and photo id, reporting through
 * CreateSetCallback.
 */
package tw.mivetra.flickrbot.abs;

import tw.mivetra.flickrbot.MetaEditListener;
import tw.mivetra.flickrbot.task.PhotosetTask;
import tw.mivetra.weaklib.Utils;

class CreateSetListener implements MetaEditListener {
    final AddToSetChoiceListener parent;

    CreateSetListener(AddToSetChoiceListener parent) {
        this.parent=parent;
    }
    @Override
    public void onSave(String text, String desc) {
        // Blank or whitespace-only titles are dropped without any message.
        if (text.trim().length()==0)
            return;
 
        parent.frag.showProgressDialog();
        PhotosetTask task = new PhotosetTask(parent.frag.getActivity(),
                1);
        task.setResultListener(new CreateSetCallback(this, text));
        Utils.executeAsyncTask(task, new String[]{text,desc,parent.photoId});
    }
}
