/*
 * Runs after the user confirms removing a photo from the group: it shows a progress dialog and
 * starts GroupMembershipTask with the group nsid and photo id, sending the outcome to
 * RemoveFromGroupResultListener.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.abs.PhotoThumbAdapter;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.GroupMembershipTask;
import tw.mivetra.weaklib.Utils;

class RemoveFromGroupAction implements CompletionListener {

	final GroupPhotosFrag fragment;
	final PhotoThumbAdapter adapter;
	final Photo photo;

	RemoveFromGroupAction(GroupPhotosFrag f, PhotoThumbAdapter a, Photo p) {
		fragment = f;
		adapter = a;
		photo = p;
	}

	@Override
	public void onComplete() {
		fragment.showProgressDialog();
		GroupMembershipTask task = new GroupMembershipTask(fragment.getActivity(), 2);
		task.setResultListener(new RemoveFromGroupResultListener(this));
		Utils.executeAsyncTask(task, fragment.group.nsid, photo.id);
	}

}
