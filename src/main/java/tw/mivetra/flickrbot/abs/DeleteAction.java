/*
 * Runs the deletion of a list of photos once onComplete is called. It collects their ids, shows
 * progress and starts a DeletePhotosTask on them, with results going to DeleteCallback.
 * DeleteProgressCallback is attached only when there is more than one photo, so deleting one photo
 * shows no per-item text.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;
import android.view.ActionMode;

import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.CompletionListener;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.DeletePhotosTask;
import tw.mivetra.weaklib.Utils;

class DeleteAction implements  CompletionListener {
    final AbsPhotoFrag frag;
    /**
     * Raw list; onComplete and DeleteCallback cast it to Photo elements.
     */
    final List photos;
    final ActionMode mode;

    DeleteAction(AbsPhotoFrag frag, final List photos, final ActionMode mode) {
        this.frag =frag;
        this.photos=photos;
        this.mode=mode;
    }

    @Override
    public void onComplete() {
        final Activity act = frag.getActivity();

        // Ids keep the list order, so the task gets them in the same order as the photos.
        List<String> ids = new ArrayList<String>();
        for (Photo photo : (List<Photo>) photos) {
            ids.add(photo.id);
        }
        frag.showProgressDialog();

        DeletePhotosTask task = new DeletePhotosTask(frag.getActivity());
        task.setResultListener(new DeleteCallback(this, act));
        if (photos.size()>1)
            task.setProgressListener(new DeleteProgressCallback(this));
        String[] array = new String[ids.size()];
        Utils.executeAsyncTask(task, ids.toArray(array));
    }
}
