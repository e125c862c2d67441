/*
 * Routes the user's pick from the add-to-set choice dialog. Choice 0 opens a name-and-description
 * dialog whose listener creates a new set from photoIds. Any other choice launches
 * PhotosetChooseActivity to pick an existing set. The ActionMode is kept so the photo selection
 * can be closed once the ids are handed off.
 */
package tw.mivetra.flickrbot;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;

import java.util.List;

class AddToSetChoiceListener implements ChoiceListener {
    final UserPhotostreamFrag fragment;
    final List photoIds;
    final ActionMode mode;

    AddToSetChoiceListener(UserPhotostreamFrag fragment, List photoIds,
                           ActionMode mode) {
        this.fragment = fragment;
        this.photoIds = photoIds;
        this.mode = mode;
    }

    @Override
    public void onChoiceSelected(int index) {
        // The index 0 path leaves the action mode open here; SetNameInputListener finishes it only
        // after a non-blank title starts the create task.
        if (index == 0) {
            Bundle args = new Bundle();
            args.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE", fragment.getString(R.string.dialog_title_sets));

            EditMetaDialog d = new EditMetaDialog();
            d.setArguments(args);
            d.setListener(new SetNameInputListener(this));
            d.show(fragment.getFragmentManager(), null);
        } else {
            Intent i = new Intent(fragment.getActivity(), PhotosetChooseActivity.class);
            i.putExtra("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_PROMPT", true);
            i.putExtra("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_NOT_IN_SET", true);
            i.putExtra("tw.mivetra.flickrbot.EXTRA_MULTI_PHOTO_ID", true);

            String[] tmp = new String[photoIds.size()];
            i.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_IDS", (String[]) photoIds.toArray(tmp));
            // The result comes back to UserPhotostreamFrag.onActivityResult under request code
            // 4562. That method acts only when the returned intent carries EXTRA_MULTI_PHOTO_ID as
            // true, and it reads the ids and the chosen set from that intent.
            fragment.startActivityForResult(i, 4562);
            mode.finish();
        }
    }
}
