/*
 * Reacts to the end of the background PhotosetTask that CreateSetHandler starts once the user
 * names a new set. It reaches the fragment, the move flag and the selected photo ids through
 * parent.parent, which is the ChooseSetListener behind the handler. On success it shows the set
 * name. In move mode it also takes the moved photos out of the grid and pops back once the grid is
 * empty. Any error text is shown as a toast.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;

import java.util.Iterator;

import tw.mivetra.flickrbot.abs.PhotoThumbAdapter;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class AddPhotoResultCallback implements FlagCallback<String> {

	final CreateSetHandler parent;
	final String setName;

	AddPhotoResultCallback(CreateSetHandler parent, String setName) {
		this.parent = parent;
		this.setName = setName;
	}

	@Override
	public void onResult(String error, boolean cancelled) {
		Activity act = parent.parent.fragment.getActivity();
		if (act == null || parent.parent.fragment.isDetached()) {
			return;
		}
		parent.parent.fragment.hideProgressDialog();
		if (cancelled) {
			return;
		}
		if (error == null) {
			if (parent.parent.moveMode) {
				Utils.toast(act, parent.parent.fragment
						.getString(R.string.msg_move_to_set) + " [ "
						+ setName + " ]");
				PhotoThumbAdapter adapter = parent.parent.fragment
						.getAdapter();
				// One Photo is reused as the removal key for every id, and only its id changes on
				// each pass.
				Photo photo = new Photo();
				for (Iterator itr = parent.parent.photoIds
						.iterator(); itr.hasNext();) {
					photo.id = (String) itr.next();
					adapter.removeItem(photo);
				}

				parent.parent.fragment
						.updateTotalCount(parent.parent.photoIds.size());
				if (adapter.getCount() == 0) {
					parent.parent.fragment.getFragmentManager()
							.popBackStack();
				}

			} else {
				Utils.toast(act, parent.parent.fragment
						.getString(R.string.msg_add_to_set) + " [ "
						+ setName + " ]");
			}

		} else {
			Utils.toast(act, error);
		}
	}
}
