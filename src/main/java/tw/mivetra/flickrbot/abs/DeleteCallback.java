/*
 * Applies a finished delete to the grid. While the fragment has an activity it hides the progress
 * dialog, and after a cancel it stops there. A null result means success: each deleted photo is
 * removed from the adapter, a toast gives their count, and the action mode ends. Any other result
 * is toasted as the error, and in either case an empty adapter shows the no-photos message.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;
import android.view.View;

import java.util.List;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

 class DeleteCallback implements FlagCallback<String> {
    final DeleteAction parent;
    /**
     * Activity captured when the delete started; the success toast uses it, while the error toast
     * uses the current one.
     */
    final Activity act;

    DeleteCallback(DeleteAction parent, final Activity activity) {
        this.parent=parent;
        act=activity;
    }

    @Override
    public void onResult(String result, boolean cancelled) {
        Activity activity = parent.frag.getActivity();
        if ( activity==null || parent.frag.isDetached()) {
            return;
        }

        parent.frag.hideProgressDialog();

        if (cancelled)
            return;

        PhotoThumbAdapter adapter = parent.frag.getAdapter();
        if (result==null) {
            for (Photo photo : (List<Photo>) parent.photos) {
                adapter.removeItem(photo);
            }

            // The placeholder is replaced by the count, e.g. 3 deleted photos put 3 in the
            // message.
            Utils.toast(act, parent.frag.getString(R.string.msg_selected_items_delete)
                    .replace("#selected_items#", Integer.toString(parent.photos.size())));

            if (parent.mode != null)
                parent.mode.finish();

        } else {
            Utils.toast(activity, result);
        }

        // Checked after both outcomes, so an empty grid always ends up with its message.
        if (adapter.getCount()==0) {
            parent.frag.mInfoMsg.setVisibility(View.VISIBLE);
            parent.frag.mInfoMsg.setText(R.string.msg_no_photos);
        }
    }
}
