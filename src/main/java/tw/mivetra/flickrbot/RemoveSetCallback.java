/*
 * Handles the result of deleting a photoset: it hides the progress dialog, and on success it
 * removes the set from the grid and shows a toast with a count of one.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.view.View;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class RemoveSetCallback implements FlagCallback<String>{
	
	final PhotosetRemover owner;

	RemoveSetCallback(PhotosetRemover owner){
		this.owner = owner;
	}

	@Override
	public void onResult(String results, boolean fail) {
		Activity a = owner.fragment.getActivity();
		// Returns before hiding the dialog when the fragment is gone.
		if ( a == null || owner.fragment.isDetached() ) return;

		owner.fragment.hideProgressDialog();
		// When fail is true, only the dialog is hidden.
		if ( fail == false ) {
			// A non-null result is the failure message; the set stays in the grid.
			if ( results != null ) {
				Utils.toast(a, results);
				return;
			}
			owner.adapter.removeItem(owner.photoset);
			if ( owner.adapter.getCount() == 0 ){
				owner.fragment.mInfoMsg.setVisibility(View.VISIBLE);
				owner.fragment.mInfoMsg.setText(R.string.msg_no_sets);
			}
			String msg = owner.fragment.getString(R.string.msg_selected_items_removed);
			msg = msg.replace("#selected_items#", "1");
			Utils.toast(a, msg);
		}
	
	}

}
