/*
 * Applies the result of unfaving the selected photos. While the fragment has an activity it hides
 * the progress dialog, and it ignores cancelled runs. On a null result, if the owner's keepOpen is
 * set, the photos are removed from the adapter; otherwise they stay and each is marked as not
 * favorite with one fewer fave before a redraw. The count is then toasted and the action mode
 * ends. A non-null result is toasted as the error, and an empty adapter shows the no-faved-photos
 * message.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;
import android.view.View;

import java.util.List;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class UnfaveCallback implements FlagCallback<String> {
    final SelectedPhotosAction owner;
    /**
     * Activity from when the action started, used for the success toast.
     */
    final Activity activity;

    UnfaveCallback(SelectedPhotosAction owner, final Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onResult(String result, boolean cancelled) {
        Activity currentActivity = owner.fragment.getActivity();
        if (currentActivity == null || owner.fragment.isDetached()) {
            return;
        }

        owner.fragment.hideProgressDialog();

        if (cancelled) {
            return;
        }

        PhotoThumbAdapter adapter = owner.fragment.getAdapter();
        if (result == null) {
            // Removal is used only when keepOpen is set; otherwise the photos stay in the grid
            // with updated flags.
            if (owner.keepOpen) {
                for (Photo p : (List<Photo>) owner.photos) {
                    adapter.removeItem(p);
                }
            } else {
                for (Photo p : (List<Photo>) owner.photos) {
                    // Example: a photo with count_faves 5 ends with 4 and isfavorite false.
                    p.isfavorite = false;
                    p.count_faves--;
                }
                adapter.notifyDataSetChanged();
            }

            Utils.toast(activity, owner.fragment
                    .getString(R.string.msg_selected_items_unfaved)
                    .replace("#selected_items#",
                            Integer.toString(owner.photos.size())));

            if (owner.actionMode != null) {
                owner.actionMode.finish();
            }

        } else {
            Utils.toast(currentActivity, result);
        }

        // Checked after both outcomes, so an empty grid always ends up with its message.
        if (adapter.getCount() == 0) {
            owner.fragment.mInfoMsg.setVisibility(View.VISIBLE);
            owner.fragment.mInfoMsg.setText(R.string.msg_no_faved_photos);
        }
    }
}
