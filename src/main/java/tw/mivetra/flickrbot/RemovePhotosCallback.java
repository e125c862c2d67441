/*
 * Ends a multi-photo removal started by RemovePhotosConfirm, reading the fragment, ids and action
 * mode from that parent. On a null result each id is taken out of the adapter, a toast gives the
 * removed count, the fragment pops off the back stack when no photos remain, and the action mode
 * ends. A non-null result is an error toast and leaves the mode open.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;

import tw.mivetra.flickrbot.abs.PhotoThumbAdapter;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class RemovePhotosCallback implements FlagCallback<String> {
	final RemovePhotosConfirm parent;

	RemovePhotosCallback(RemovePhotosConfirm confirm) {
		parent = confirm;
	}

	@Override
	public void onResult(String result, boolean canceled) {

		Activity act = parent.fragment.getActivity();
		if (act != null && !parent.fragment.isDetached()) {
			parent.fragment.hideProgressDialog();
			if (canceled) {
				// cancelled
			} else {
				if (result != null) {
					// with error
					Utils.toast(act, result);
				} else {
					// without error

					PhotoThumbAdapter adapter = parent.fragment.getAdapter();
					Photo pp;
					int size = adapter.getCount();
					for (Object obj : parent.photoIds) {
						String id = (String) obj;
						for (int i = 0; i < size; i++) {
							pp = adapter.getItem(i);
							if (pp.id.equals(id)) {
								adapter.removeItem(pp);
								break;
							}
						}

					}

					String msg = parent.fragment.getString(R.string.msg_selected_items_removed);
					Utils.toast(act, msg.replace("#selected_items#", Integer.toString(parent.photoIds.size())));

					if (adapter.getCount() == 0) {
						parent.fragment.getFragmentManager().popBackStack();
					}

					parent.mode.finish();

				}
			}
		}
	}
}
