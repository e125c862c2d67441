/*
 * Finishes an unfollow. A null error means success, which toasts a done message and removes the
 * contact from the adapter; otherwise the error text is toasted.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class UnfollowResultListener implements FlagCallback<String> {

	final UnfollowConfirmListener owner;
	
	UnfollowResultListener(UnfollowConfirmListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResult(String error, boolean canceled) {
		// If the fragment is no longer alive, the progress is not dismissed and nothing is shown.
		if (owner.owner.isFragmentAlive()) {
    		owner.owner.dismissProgress();
    		if (error == null) {
    			Utils.toast(owner.owner.getActivity(), R.string.msg_unfollow_user_done);
    			owner.owner.contactsAdapter.remove(owner.contact);
    		} else {
    			Utils.toast(owner.owner.getActivity(), error);
    		}
        }
	}

}
