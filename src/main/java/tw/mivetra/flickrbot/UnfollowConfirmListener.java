/*
 * Runs once the user confirms an unfollow. It shows the fragment's progress, starts an
 * UnfollowTask for the contact's nsid and hands the result to UnfollowResultListener.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.dao.ContactData;
import tw.mivetra.flickrbot.task.UnfollowTask;
import tw.mivetra.weaklib.Utils;

class UnfollowConfirmListener implements CompletionListener {

	final FollowingFrag owner;
	final ContactData contact;
	
	UnfollowConfirmListener(FollowingFrag frag, ContactData contact) {
		this.owner = frag;
		this.contact = contact;
	}
	
	@Override
	public void onComplete() {
		owner.showProgress();
        UnfollowTask task = new UnfollowTask(owner.getActivity(), contact.nsid, 3);
        task.setResultListener(new UnfollowResultListener(this));
        // The task gets an empty parameter array; the contact and the other inputs go through its
        // constructor.
        Utils.executeAsyncTask(task, new Boolean[0]);
    }
}
