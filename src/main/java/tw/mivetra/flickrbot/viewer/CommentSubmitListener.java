/*
 * Receives text from the tag editor dialog opened by PhotoViewFrag and submits it for the owner's
 * photo. CommentResultCallback reports the outcome and triggers the info reload.
 */
package tw.mivetra.flickrbot.viewer;

import android.support.v4.app.FragmentActivity;

import tw.mivetra.flickrbot.TagsV4Listener;
import tw.mivetra.flickrbot.task.AddTagsTask;
import tw.mivetra.weaklib.Utils;

class CommentSubmitListener implements TagsV4Listener {
	final PhotoViewFrag owner;

	CommentSubmitListener(PhotoViewFrag owner) {
		this.owner = owner;
	}

	@Override
	public void onTagsEntered(String comment) {
		// Blank or whitespace-only input is ignored, so no task starts and no loading notice is
		// shown.
		if (comment.trim().length() == 0) return;

		final FragmentActivity a = owner.getActivity();
		NetworkImageViewActivity a2 = (NetworkImageViewActivity)a;
		// The activity shows its loading state before the task starts; the reload that follows
		// success ends it.
		a2.onTagsLoading(owner.photo.id);

		AddTagsTask task = new AddTagsTask(a);
		task.setResultListener(new CommentResultCallback(this));
		Utils.executeAsyncTask(task, owner.photo.id, comment);
	}
}
