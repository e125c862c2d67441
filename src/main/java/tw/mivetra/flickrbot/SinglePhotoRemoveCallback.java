/*
 * Ends a single-photo removal started by SinglePhotoRemover. On a null result the photo leaves the
 * adapter, the no-photos message appears when the grid becomes empty, 1 is passed to
 * updateTotalCount and a toast reports one removed item. A non-null result is shown as an error
 * toast.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.view.View;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class SinglePhotoRemoveCallback implements FlagCallback<String> {
	final SinglePhotoRemover owner;

	SinglePhotoRemoveCallback(SinglePhotoRemover remover) {
		owner = remover;
	}

	@Override
	public void onResult(String result, boolean canceled) {

		Activity act = owner.fragment.getActivity();

		if (act != null && !owner.fragment.isDetached()) {

			owner.fragment.hideProgressDialog();

			if (canceled) {
				// cancelled
			} else {
				if (result != null) {
					// with error
					Utils.toast(act, result);
				} else {
					// without error

					owner.adapter.removeItem(owner.photo);

					int size = owner.adapter.getCount();
					if (size == 0) {
						owner.fragment.mInfoMsg.setVisibility(View.VISIBLE);
						owner.fragment.mInfoMsg.setText(R.string.msg_no_photos);
					}
					owner.fragment.updateTotalCount(1);

					String msg = owner.fragment.getString(R.string.msg_selected_items_removed);
					Utils.toast(act, msg.replace("#selected_items#", "1"));

				}
			}
		}
	}
}
