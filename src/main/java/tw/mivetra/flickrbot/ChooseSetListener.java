/*
 * Acts on the user's pick in the set chooser for the selected photos. Choice 0 opens
 * EditMetaDialog to name a new set, and CreateSetHandler does the work on save. Any other choice
 * launches PhotosetChooseActivity with the selected ids, the current set id and the move flag, and
 * its result comes back to the fragment under request code 4562.
 */
package tw.mivetra.flickrbot;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;

import java.util.List;

class ChooseSetListener implements ChoiceListener {

	final PhotosetFragment fragment;
	final boolean moveMode;
	final List photoIds;
	final ActionMode actionMode;

	ChooseSetListener(PhotosetFragment fragment, boolean moveMode,
			List photoIds, ActionMode actionMode) {
		this.fragment = fragment;
		this.moveMode = moveMode;
		this.photoIds = photoIds;
		this.actionMode = actionMode;
	}

	@Override
	public void onChoiceSelected(int choice) {
		if (choice == 0) {
			Bundle args = new Bundle();
			args.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE",
					fragment.getString(R.string.dialog_title_sets));

			EditMetaDialog dialog = new EditMetaDialog();
			dialog.setArguments(args);
			dialog.setListener(new CreateSetHandler(this));
			dialog.show(fragment.getFragmentManager(), null);

		} else {
			Intent intent = new Intent(fragment.getActivity(),
					PhotosetChooseActivity.class);
			intent.putExtra("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_PROMPT", true);
			intent.putExtra("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_NOT_IN_SET", true);
			intent.putExtra("tw.mivetra.flickrbot.EXTRA_MULTI_PHOTO_ID", true);
			intent.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_IDS",
					(String[]) photoIds.toArray(new String[photoIds
							.size()]));
			intent.putExtra("tw.mivetra.flickrbot.EXTRA_SET_ID", fragment.photoset.id);
			intent.putExtra("tw.mivetra.flickrbot.EXTRA_MOVE_TO_SET", moveMode);
			fragment.startActivityForResult(intent, 4562);
			// Only this branch ends the action mode here; on the new-set branch CreateSetHandler
			// ends it after saving.
			if (actionMode != null) {
				actionMode.finish();
			}
		}

	}
}
